/*
 * Runs a fuel-price display plugin for a pixel-matrix host, which drives it through string tags
 * passed to _run. At initialization it loads or creates a settings file in the plugins folder and
 * copies the location, API key, radius and fuel type into fields. The host then asks for a
 * download URL and hands the HTTP body back to _evaljobresponse, which builds one scrolling line
 * of station prices in _sb. On each tick, _genframe turns that line plus an 8x8 icon into drawing
 * commands. The scroll position, command list and text buffer are instance state shared across
 * these calls, so _initialize must run first.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class gasplugin extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	/**
	 * Shared by all instances: filled from the first instance's class on its first initialization
	 * and reused afterwards.
	 */
	public static HashMap<String, Method> htSubs;

/**
 * Builds the BA context once per instance. It then runs _class_globals, by reflection in shell
 * mode or as a raised event otherwise, which resets every field below to its default.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new StandardBA("b4j.example", "b4j.example.gasplugin", this);
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
ba.htSubs = htSubs;
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", gasplugin.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false, new Object[0]);
}
}

public Common __c = null;
public Map _mainsettings = null;
public Map _settings = null;
public int _scrollposition = 0;
public List _commandlist = null;
public Object _callerobject = null;
public int _appduration = 0;
public String _appname = "";
public String _appversion = "";
/**
 * Sent to the host as "interval" in the start settings.
 */
public int _tickinterval = 0;
/**
 * Number of download jobs the host should run; only job 1 is handled below.
 */
public int _needdownloads = 0;
/**
 * Taken from "updateInterval" in the settings file when that file exists, and returned for
 * "getUpdateInterval".
 */
public int _updateinterval = 0;
/**
 * While true, a text that has scrolled fully through ends the app with a finish command instead of
 * restarting the scroll.
 */
public boolean _lockapp = false;
public String _description = "";
public String _setupinfos = "";
public Map _appsettings = null;
/**
 * Filled only by _setsettings when the settings file already exists; otherwise these stay empty.
 */
public String _lat = "";
public String _lng = "";
public String _key = "";
public String _rad = "";
public String _typ = "";
public int[] _icon = null;
/**
 * Holds the price line built from the last successful response; _gentext reads it on every tick.
 */
public StringBuilderWrapper _sb = null;
public String _class_globals() throws Exception{
_mainsettings = new Map();
_settings = new Map();
_scrollposition = 0;
_commandlist = new List();
_callerobject = new Object();
_appduration = 0;
_appname = "gas";
_appversion = "1.1";
_tickinterval = (int) (60);
_needdownloads = (int) (1);
_updateinterval = (int) (0);
_lockapp = __c.True;
_description = ("\n"+"	Zeigt dir die die Spritpreise in Deiner Nähe an.<br/>\n"+"	Powered by Tankerkoenig.<br />\n"+"	<small>Created by AWTRIX</small>\n"+"	");
_setupinfos = ("\n"+"	<b>APIkey:</b> Get your Key from https://creativecommons.tankerkoenig.de/.<br/><br/>\n"+"	<b>Latitude & Longitude:</b> Get your Location from https://www.latlong.net/.<br/><br/>\n"+"	<b>Radius:</b> Suchradius in km.<br/><br/>\n"+"	<b>Type:</b> Spritsorte ('e5', 'e10', 'diesel' oder 'all')<br/><br/>\t\n"+"	");
_appsettings = new Map();
// Default for each user setting. Null entries must be filled in by the user, Radius is in km, and
// Type names the price key read for each station.
_appsettings = __c.createMap(new Object[] {(Object)("Latitude"),__c.Null,(Object)("Longitude"),__c.Null,(Object)("APIKey"),__c.Null,(Object)("Radius"),(Object)(3),(Object)("Type"),(Object)("diesel")});
_lat = "";
_lng = "";
_key = "";
_rad = "";
_typ = "";
// 8x8 pixel icon, one RGB565 color per pixel
_icon = new int[]{(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (0),(int) (0),(int) (0),(int) (0),(int) (25628),(int) (46486),(int) (46486),(int) (25628),(int) (0),(int) (0),(int) (0),(int) (0),(int) (25628),(int) (46486),(int) (46486),(int) (25628),(int) (59196),(int) (0),(int) (0),(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (0),(int) (40147),(int) (0),(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (0),(int) (40147),(int) (0),(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (0),(int) (40147),(int) (0),(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (40147),(int) (0),(int) (0),(int) (0),(int) (25628),(int) (25628),(int) (25628),(int) (25628),(int) (0),(int) (0),(int) (0)};
_sb = new StringBuilderWrapper();
return "";
}
public boolean  _evaljobresponse(int _jobnr,boolean _success,String _response,File.InputStreamWrapper _inputstream) throws Exception{
Map _root = null;
List _stations = null;
Map _station = null;
JSONParser _parser = null;
// A failed download leaves the previous price line in _sb untouched.
if (_success==__c.False) { 
return __c.False;}
// Only job 1 is parsed; any other job number falls through and returns false.
switch (BA.switchObjectToInt(_jobnr,(int) (1))) {
case 0: {
try {
_root = new Map();
_stations = new List();
_station = new Map();
_parser = new JSONParser();
_parser.Initialize(_response);
_root = _parser.NextObject();
_stations.setObject((java.util.List)(_root.Get((Object)("stations"))));
// Reinitializing the buffer here means each successful response replaces the old text rather than
// appending to it.
_sb.Initialize();
{
final BA.IterableList group9 = _stations;
final int groupLen9 = group9.getSize()
;int index9 = 0;
;
for (; index9 < groupLen9;index9++){
// Each price is read under the key named by the Type setting, or all three for 'all'. For example, a station with brand X
// and a diesel price of 1.5 adds "X: 1.5€" and ten spaces.
_station.setObject((Map.MyMap)(group9.Get(index9)));
if ((_typ).equals("all")) { 
_sb.Append(BA.ObjectToString(_station.Get((Object)("brand")))).Append(": e5 ").Append(BA.ObjectToString(_station.Get((Object)("e5")))).Append("€ e10 ").Append(BA.ObjectToString(_station.Get((Object)("e10")))).Append("€ diesel ").Append(BA.ObjectToString(_station.Get((Object)("diesel")))).Append("€").Append("          ");
 }else {
// "brand: price€" followed by spacing before the next station
_sb.Append(BA.ObjectToString(_station.Get((Object)("brand")))).Append(": ").Append(BA.ObjectToString(_station.Get((Object)(_typ)))).Append("€").Append("          ");
 }
 }
};
return __c.True;
 } 
       catch (Exception e24) {
			// Any error while parsing or reading the body, such as a body that is not the expected
			// JSON, is logged together with the raw response and reported as false.
			ba.setLastException(e24);
__c.Log("Error in: "+_appname+__c.CRLF+BA.ObjectToString(__c.LastException(ba)));
__c.Log("API response: "+__c.CRLF+_response);
return __c.False;
 }
 }
}
;
return __c.False;
}
public List  _genframe() throws Exception{
// If _gentext returns a finish command, that command takes the text frame's place in the list, and
// the icon command still follows it.
_commandlist.Add((Object)(_gentext(_sb.ToString()).getObject()));
_commandlist.Add((Object)(__c.createMap(new Object[] {(Object)("type"),(Object)("bmp"),(Object)("x"),(Object)(0),(Object)("y"),(Object)(0),(Object)("bmp"),(Object)(_icon),(Object)("width"),(Object)(8),(Object)("height"),(Object)(8)}).getObject()));
return _commandlist;
}
public Map  _gentext(String _text) throws Exception{
Map _frame = null;
_frame = new Map();
// Texts of five characters or fewer stay fixed at x 9, just right of the 8-pixel-wide icon.
if (_text.length()>5) { 
// long text scrolls one column per frame
_frame = __c.createMap(new Object[] {(Object)("type"),(Object)("text"),(Object)("text"),(Object)(_text),(Object)("x"),(Object)(_scrollposition),(Object)("y"),(Object)(1),(Object)("font"),(Object)("auto")});
_scrollposition = (int) (_scrollposition-1);
// The text is allowed about 3 columns per character to leave the screen. For example, a
// 10-character text starting at 32 is drawn at x 32 down to -29. On the next call the position
// drops to -31, which is below -30, so the frame built at x -30 is replaced by finish or by a
// restart.
if (_scrollposition<0-_text.length()*3) { 
if (_lockapp) { 
return __c.createMap(new Object[] {(Object)("type"),(Object)("finish")});
}
// Restarting at 32 brings the text back in from the right edge, using the same start value that
// "start" sets.
_scrollposition = (int) (32);
 }
 }else {
_frame = __c.createMap(new Object[] {(Object)("type"),(Object)("text"),(Object)("text"),(Object)(_text),(Object)("x"),(Object)(9),(Object)("y"),(Object)(1),(Object)("font"),(Object)("auto")});
 }
return _frame;
}
public String  _getnicename() throws Exception{
return _appname;
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// _initialize must be called before any other method: it sets up the BA context, the command list
// and the start settings, and reads or creates the settings file.
_commandlist.Initialize();
_mainsettings.Initialize();
_mainsettings.Put((Object)("interval"),(Object)(_tickinterval));
_mainsettings.Put((Object)("needDownload"),(Object)(_needdownloads));
_setsettings();
return "MyKey";
}
public Object  _run(String _tag,Map _params) throws Exception{
Map _data = null;
byte[] _pic = null;
File.InputStreamWrapper _in_ = null;
File.OutputStreamWrapper _out = null;
boolean _isconfigured = false;
Map _m = null;
Object _e = null;
// Unknown tags fall to the default case and return true.
switch (BA.switchObjectToInt(_tag,"start","downloadCount","startDownload","httpResponse","tick","infos","setSettings","getUpdateInterval")) {
case 0: {
if (_params.ContainsKey((Object)("AppDuration"))) { 
_appduration = (int) (BA.ObjectToNumber(_params.Get((Object)("AppDuration"))));}
// Each start resets the scroll so the text enters from the right; this also re-arms scrolling
// after a finish.
_scrollposition = (int) (32);
return _mainsettings.getObject();
 }
case 1: {
return (Object)(_needdownloads);
 }
case 2: {
return (Object)(_startdownload((int) (BA.ObjectToNumber(_params.Get((Object)("jobNr"))))));
 }
case 3: {
return (Object)(_evaljobresponse((int) (BA.ObjectToNumber(_params.Get((Object)("jobNr")))),BA.ObjectToBoolean(_params.Get((Object)("success"))),BA.ObjectToString(_params.Get((Object)("response"))),(File.InputStreamWrapper)(AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), (InputStream)(_params.Get((Object)("InputStream")))))));
 }
case 4: {
// The list is reused between ticks, so it is cleared before the new commands are added.
_commandlist.Clear();
return (Object)(_genframe().getObject());
 }
case 5: {
_data = new Map();
_data.Initialize();
// An empty array is sent as the picture when no png exists.
_pic = new byte[(int) (0)];
;
if (__c.File.Exists(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".png")) { 
_in_ = new File.InputStreamWrapper();
_in_ = __c.File.OpenInput(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".png");
_out = new File.OutputStreamWrapper();
// 1000 is only the starting capacity; the byte buffer grows to fit the file.
_out.InitializeToBytesArray((int) (1000));
__c.File.Copy2((InputStream)(_in_.getObject()),(OutputStream)(_out.getObject()));
_pic = _out.ToBytesArray();
_out.Close();
 }
_data.Put((Object)("pic"),(Object)(_pic));
_isconfigured = __c.True;
// With no settings file at all, the plugin counts as configured.
if (__c.File.Exists(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax")) { 
_m = new Map();
_m = __c.File.ReadMap(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax");
// any setting still stored as "null" means the plugin is not configured yet
final BA.IterableList group13 = _m.Values();
final int groupLen13 = group13.getSize()
;int index13 = 0;
;
for (; index13 < groupLen13;index13++){
_e = (Object)(group13.Get(index13));
if ((_e).equals((Object)("null"))) { 
_isconfigured = __c.False;}
 }
}
_data.Put((Object)("isconfigured"),(Object)(_isconfigured));
_data.Put((Object)("AppVersion"),(Object)(_appversion));
_data.Put((Object)("description"),(Object)(_description));
_data.Put((Object)("setupInfos"),(Object)(_setupinfos));
return (Object)(_data.getObject());
 }
case 6: {
// Rereads the settings file so that edits made by the host reach the fields.
return (Object)(_setsettings());
 }
case 7: {
return (Object)(_updateinterval);
 }
default: {
return (Object)(__c.True);
 }
}
}
public boolean  _setsettings() throws Exception{
Map _m = null;
String _item = "";
Map _data = null;
// Settings live in plugins/<appname>.ax under the app directory.
if (__c.File.Exists(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax")) { 
_m = new Map();
_m = __c.File.ReadMap(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax");
// add any default settings missing from the stored file
final BA.IterableList group3 = _appsettings.Keys();
final int groupLen3 = group3.getSize()
;int index3 = 0;
;
for (; index3 < groupLen3;index3++){
_item = BA.ObjectToString(group3.Get(index3));
if (__c.Not(_m.ContainsKey(_item))) { 
_m.Put(_item,_appsettings.Get(_item));}
 }
// The merged map is written back so the file lists every default key alongside any stored values.
__c.File.WriteMap(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax",_m);
_updateinterval = (int) (BA.ObjectToNumber(_m.Get((Object)("updateInterval"))));
// Values are read back as strings, so a Radius of 3 is placed into the request URL as "3".
_lat = BA.ObjectToString(_m.Get((Object)("Latitude")));
_lng = BA.ObjectToString(_m.Get((Object)("Longitude")));
_key = BA.ObjectToString(_m.Get((Object)("APIKey")));
_rad = BA.ObjectToString(_m.Get((Object)("Radius")));
_typ = BA.ObjectToString(_m.Get((Object)("Type")));
 } else {
// On first run, only the defaults plus updateInterval are written. The location fields stay empty
// until a later call finds the file.
_data = new Map();
_data.Initialize();
_data.Put((Object)("updateInterval"),(Object)(_updateinterval));
final BA.IterableList group12 = _appsettings.Keys();
final int groupLen12 = group12.getSize()
;int index12 = 0;
;
for (; index12 < groupLen12;index12++){
_item = BA.ObjectToString(group12.Get(index12));
_data.Put(_item,_appsettings.Get(_item));
 }
;
__c.File.WriteMap(__c.File.Combine(__c.File.getDirApp(),"plugins"),_appname+".ax",_data);
 }
return __c.True;
}
public String  _startdownload(int _jobnr) throws Exception{
String _url = "";
_url = "";
switch (BA.switchObjectToInt(_jobnr,(int) (1))) {
case 0: {
// Every fuel type is requested and results are sorted by distance; the Type setting only chooses
// which price _evaljobresponse prints.
_url = "https://creativecommons.tankerkoenig.de/json/list.php?lat="+_lat+"&lng="+_lng+"&rad="+_rad+"&sort=dist&type=all&apikey="+_key;
 break; }
}
;
// Job numbers other than 1 get an empty URL.
return _url;
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Reports that no sub is handled here, leaving dispatch to the BA runtime.
return BA.SubDelegator.SubNotFound;
}
}
