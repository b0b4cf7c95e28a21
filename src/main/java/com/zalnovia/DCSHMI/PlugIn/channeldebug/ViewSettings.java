package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;

/**
 * Holds the view's display options (send and receive text colour and font, background colour, line
 * limit and refresh time) in the FEPUIFrameView section of an IXConf. Through XProperty it exposes
 * them as a property table keyed by localized labels from RM.gs. getPropTbl lists the entries,
 * getProp reads them, and dispatchProps writes edited values back into the fields. Edits reach the
 * config only when saveConfig is called.
 */
public final class ViewSettings implements XProperty
{
	/**
	 * Source for loading and target for saving. It stays null for instances made by the no-arg
	 * constructor or by clone, so saveConfig needs an instance built from an IXConf.
	 */
	IXConf conf;

	public Color sendTextColor = Color.RED;
	public String sendTextFont = "Arial";
	public int sendTextFontSize = 11;
	public int sendTextStyle = Font.PLAIN;

	public Color recvTextColor = Color.BLUE;
	public String recvTextFont = "Arial";
	public int recvTextFontSize = 11;
	public int recvTextStyle = Font.PLAIN;

	public Color backColor = Color.WHITE;
	public int maxLines = 500;
	public int refreshTime = 1000;

	public ViewSettings()
	{
	}

	public ViewSettings(IXConf conf)
	{
		this.conf = conf;
		// Each read passes the current field value as its default, so a missing key keeps the
		// initializer above. The background key has the rx_ prefix and is saved under that same
		// name.
		backColor = conf.GetConfig("FEPUIFrameView", "rx_backColor", backColor);
		sendTextColor = conf
				.GetConfig("FEPUIFrameView", "tx_textcolor", sendTextColor);
		sendTextFont = conf.GetConfig("FEPUIFrameView", "tx_textFont", sendTextFont);
		sendTextFontSize = conf.GetConfig("FEPUIFrameView", "tx_textFontSize", sendTextFontSize);
		sendTextStyle = conf.GetConfig("FEPUIFrameView", "tx_textStyle", sendTextStyle);

		recvTextColor = conf
				.GetConfig("FEPUIFrameView", "rx_textcolor", recvTextColor);
		recvTextFont = conf.GetConfig("FEPUIFrameView", "rx_textFont", recvTextFont);
		recvTextFontSize = conf.GetConfig("FEPUIFrameView", "rx_textFontSize", recvTextFontSize);
		recvTextStyle = conf.GetConfig("FEPUIFrameView", "rx_textStyle", recvTextStyle);

		maxLines = conf.GetConfig("FEPUIFrameView", "maxLines", maxLines);
		refreshTime = conf.GetConfig("FEPUIFrameView", "refreshTime", refreshTime);
	}

	public void saveConfig()
	{
		conf.SetConfig("FEPUIFrameView", "tx_textcolor", sendTextColor);
		conf.SetConfig("FEPUIFrameView", "tx_textFont", sendTextFont);
		conf.SetConfig("FEPUIFrameView", "tx_textFontSize", sendTextFontSize);
		conf.SetConfig("FEPUIFrameView", "tx_textStyle", sendTextStyle);

		conf.SetConfig("FEPUIFrameView", "rx_textcolor", recvTextColor);
		conf.SetConfig("FEPUIFrameView", "rx_textFont", recvTextFont);
		conf.SetConfig("FEPUIFrameView", "rx_textFontSize", recvTextFontSize);
		conf.SetConfig("FEPUIFrameView", "rx_textStyle", recvTextStyle);

		conf.SetConfig("FEPUIFrameView", "rx_backColor", backColor);
		conf.SetConfig("FEPUIFrameView", "maxLines", maxLines);
		conf.SetConfig("FEPUIFrameView", "refreshTime", refreshTime);
	}

	@Override
	public ViewSettings clone()
	{
		ViewSettings vs = new ViewSettings();
		// copyFrom copies the eleven display fields but not conf, so the copy cannot be saved on
		// its own.
		vs.copyFrom(this);
		return vs;
	}

	public void copyFrom(ViewSettings para)
	{
		sendTextColor = para.sendTextColor;
		sendTextFont = para.sendTextFont;
		sendTextFontSize = para.sendTextFontSize;
		sendTextStyle = para.sendTextStyle;
		recvTextColor = para.recvTextColor;
		recvTextFont = para.recvTextFont;
		recvTextFontSize = para.recvTextFontSize;
		recvTextStyle = para.recvTextStyle;
		backColor = para.backColor;

		maxLines = para.maxLines;
		refreshTime = para.refreshTime;
	}

	// 属性集合定义，用于属性编辑

	// 获取属性对象
	public boolean getPropTbl(PropertiesTblObj tbl)
	{
		// Each entry is section, label and editor type. The labels must match the strings that
		// getProp and dispatchProps compare keys against.
		tbl.addProp(RM.gs("视图设置"), RM.gs("发送报文字体"), "Font");
		tbl
				.addProp(RM.gs("视图设置"), RM.gs("发送报文颜色"),
						"Color");
		tbl.addProp(RM.gs("视图设置"), RM.gs("接收报文字体"), "Font");
		tbl
				.addProp(RM.gs("视图设置"), RM.gs("接收报文颜色"),
						"Color");
		tbl.addProp(RM.gs("视图设置"), RM.gs("背景颜色"), "Color");
		tbl.addProp(RM.gs("视图设置"), RM.gs("最大行数"), "Integer");
		tbl
				.addProp(RM.gs("视图设置"),
						RM.gs("报文显示刷新速度"), "Integer");

		return true;
	}

	// 获取参数
	public Object getProp(String sec, String key)
	{
		// sec is ignored and only the key label decides. Font entries are rebuilt from name, style
		// and size, integers are boxed, and an unknown key gives null.
		if (key.equals(RM.gs("发送报文字体")))
			return new Font(sendTextFont, sendTextStyle, sendTextFontSize);
		if (key.equals(RM.gs("发送报文颜色")))
			return sendTextColor;

		if (key.equals(RM.gs("接收报文字体")))
			return new Font(recvTextFont, recvTextStyle, recvTextFontSize);
		if (key.equals(RM.gs("接收报文颜色")))
			return recvTextColor;
		if (key.equals(RM.gs("背景颜色")))
			return backColor;
		if (key.equals(RM.gs("最大行数")))
			return maxLines;
		if (key.equals(RM.gs("报文显示刷新速度")))
			return refreshTime;

		return null;
	}

	// 参数设置
	public boolean dispatchProps(String sec, String key, Object prop)
	{
		// prop is cast to the type the key's editor produces, so a value of the wrong type throws
		// ClassCastException. false is returned only when the key matches no label.
		if (key.equals(RM.gs("发送报文字体")))
		{
			Font newFont = (Font) prop;
			// The Font is split back into the three fields that getProp and saveConfig use.
			sendTextFont = newFont.getFontName();
			sendTextFontSize = newFont.getSize();
			sendTextStyle = newFont.getStyle();
		} else if (key.equals(RM.gs("发送报文颜色")))
		{
			sendTextColor = (Color) prop;
		} else if (key.equals(RM.gs("接收报文字体")))
		{
			Font newFont = (Font) prop;
			recvTextFont = newFont.getFontName();
			recvTextFontSize = newFont.getSize();
			recvTextStyle = newFont.getStyle();
		} else if (key.equals(RM.gs("接收报文颜色")))
		{
			recvTextColor = (Color) prop;
		} else if (key.equals(RM.gs("背景颜色")))
		{
			backColor = (Color) prop;
		} else if (key.equals(RM.gs("最大行数")))
		{
			int v = ((Integer) prop).intValue();
			// Values outside 50..2000 are dropped but still reported as handled: 30 leaves
			// maxLines unchanged and returns true, while 800 is stored.
			if (v < 50 || v > 2000)
				return true;
			maxLines = v;
		} else if (key.equals(RM.gs("报文显示刷新速度")))
		{
			int v = ((Integer) prop).intValue();
			// Only 1000..10000 is accepted: 500 is silently ignored, while 2000 is stored.
			if (v < 1000 || v > 10000)
				return true;
			refreshTime = v;
		} else
			return false;
		return true;
	}

	// 属性所需要的参数返回
	public Object getPropConstraintPara(String key)
	{
		// No key has constraint parameters.
		return null;
	}
}
