/*
 * Default settings for the IAP plugin: its name, game key and custom field.
 */
package com.welsalio.puffin;

public class PluginxIAPConfig {
	/**首先初始化默认值次数据，做配置修改**/
	public String PluginXname="IAPM4399";
	public String M4399_gamekey="YOUR_M4399_GAMEKEY";//游戏的key 
	public String cpprivateinfo="39";//cp的自定内容
}
