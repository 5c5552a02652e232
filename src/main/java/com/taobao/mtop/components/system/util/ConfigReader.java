package com.taobao.mtop.components.system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.connector.ApiConnector;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.ConfigConnHelper;
import com.taobao.mtop.components.system.domain.Config;

import java.util.TimerTask;

/**
 * Timer task that fetches remote settings and persists them to the CONFIG preferences.
 */
public class ConfigReader extends TimerTask
{
	public static final String GOODSPID = "97";
	public static final String SHOPSPID = "98";
	public static final String CONFIG = "CONFIG";
	public static final String LBS_INTERVAL = "600000";
	public static final String TBS_INTERVAL = "300000";
	public static final String TBS_SWITCHER = "true";
	public static final String LBS_SWITCHER = "true";
	public static final String TBS_UPSIZE = "5000";
	private TBSessionData sessionData;
	
	public ConfigReader(TBSessionData sessionData){
		this.sessionData = sessionData;
	}
	
	/**
	 * With a null context only the three numbers and the two PIDs are set, and every other field
	 * keeps Config's own default. With a context the interval, switcher and upsize fields are also
	 * filled from storage or the constants above.
	 */
	public static Config readConfig(Context ct)
	{
		Config ret = new Config();
		if (ct == null)
		{
			ret.URL_MOBILE = "1069012345";
			ret.URL_UNICOM = "1069012345";
			ret.URL_TELCOM = "1069012345";
			ret.GOODSPID = GOODSPID;
			ret.SHOPSPID = SHOPSPID;
			return ret;
		}
		// Keys here must match writeConfig exactly, including the spellings "goodpid" and
		// "shoppid".
		SharedPreferences config = ct.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		ret.pay_flow = config.getInt("payflow", 0);
		ret.URL_MOBILE = config.getString("cm", "1069012345");
		ret.URL_UNICOM = config.getString("uc", "1069012345");
		ret.URL_TELCOM = config.getString("ct", "1069012345");
		ret.GOODSPID = config.getString("goodpid", GOODSPID);
		ret.SHOPSPID = config.getString("shoppid", SHOPSPID);
		ret.LBS_INTERVAL = config.getString("lbs_interval", LBS_INTERVAL);
		ret.TBS_INTERVAL = config.getString("tbs_interval", TBS_INTERVAL);
		ret.TBS_SWITCHER = config.getString("tbs_switcher", TBS_SWITCHER);
		ret.LBS_SWITCHER = config.getString("lbs_switcher", LBS_SWITCHER);
		ret.TBS_UPSIZE = config.getString("tbs_upsize", TBS_UPSIZE);
		return ret;
	}
	
	/**
	 * Null fields are skipped so a previously stored value survives. pay_flow is an int and is
	 * always written. commit writes synchronously.
	 */
	public static void writeConfig(Config cfg,TBSessionData sessionData)
	{
		Context ct = sessionData.getContext();
		SharedPreferences config = ct.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor ed = config.edit();
		ed.putInt("payflow", cfg.pay_flow);
		if(cfg.URL_MOBILE != null)
			ed.putString("cm", cfg.URL_MOBILE);
		if(cfg.URL_UNICOM != null)
			ed.putString("uc", cfg.URL_UNICOM);
		if(cfg.URL_TELCOM != null)
			ed.putString("ct", cfg.URL_TELCOM);
		if(cfg.GOODSPID != null)
			ed.putString("goodpid", cfg.GOODSPID);
		if(cfg.SHOPSPID != null)
			ed.putString("shoppid", cfg.SHOPSPID);
		if(cfg.LBS_INTERVAL != null)
			ed.putString("lbs_interval", cfg.LBS_INTERVAL);
		if(cfg.LBS_SWITCHER != null)
			ed.putString("lbs_switcher", cfg.LBS_SWITCHER);
		if(cfg.TBS_INTERVAL != null)
			ed.putString("tbs_interval", cfg.TBS_INTERVAL);
		if(cfg.TBS_SWITCHER != null)
			ed.putString("tbs_switcher", cfg.TBS_SWITCHER);
		if(cfg.TBS_UPSIZE != null)
			ed.putString("tbs_upsize", cfg.TBS_UPSIZE);
		ed.commit();
	}

	@Override
	public void run() {
		// Names of the settings requested from the server.
		String confarr[] = new String[2];
		confarr[0] = "smschannel";//mobile,ct, uc, union
		confarr[1] = "payflow";
		ApiConnector ac = new ApiConnector(sessionData.getContext(), Constants.USERAGENTSTR, new ConfigConnHelper(sessionData, confarr), null);
		Config cfg = (Config)ac.syncConnect(null);
		writeConfig(cfg,sessionData);
	}
}
