' tav.vbs: reads the Trend Micro Anti-Virus registry values that win.any.TavV1 reports and prints
' them as properties: [INSTALLED], then one line KEY=value each, KEY written exactly as the
' *_KEY constant in TavV1 names it, since TavV1 looks them up by that string.
' A value that can't be read prints as [ERROR:<what went wrong>]. Nothing is printed unless at
' least one value under the product's CurrentVersion key reads.
Option Explicit

Const PRODUCT_KEY = "HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\"

Dim shell, keys, key, value, lines, installed
Set shell = CreateObject("WScript.Shell")
keys = Array( _
	"HKLM\SYSTEM\CurrentControlSet\Services\ntrtscan\Start", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Misc.\ProgramVer", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\InstDate", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Misc.\VsApiNT-Ver", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Misc.\InternalPatternVer", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Misc.\PatternDate", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Application Path", _
	"HKLM\SOFTWARE\TrendMicro\Pc-cillinNTCorp\CurrentVersion\Schedule Update\ScheduleUpdateInterval", _
	"HKLM\SOFTWARE\TrendMicro\Pc-cillinNTCorp\CurrentVersion\Schedule Update\TimeStamp", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Schedule Clean\LastCleanTime", _
	"HKLM\SOFTWARE\TrendMicro\PC-cillinNTCorp\CurrentVersion\Misc.\Running", _
	"HKLM\SOFTWARE\TrendMicro\Pc-cillinNTCorp\CurrentVersion\Real Time Scan Configuration\Enable")

installed = False
lines = "[INSTALLED]"
On Error Resume Next
For Each key In keys
	Err.Clear
	value = shell.RegRead(key)
	If Err.Number = 0 Then
		' The registry ignores case, so Pc-cillinNTCorp is the product's key too.
		If InStr(1, key, PRODUCT_KEY, vbTextCompare) = 1 Then installed = True
	Else
		value = "[ERROR:" & Trim("0x" & Hex(Err.Number) & " " & Err.Description) & "]"
	End If
	lines = lines & vbCrLf & key & "=" & value
Next

If installed Then WScript.Echo lines
