package com.zalnovia.univers.interfaces;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 *  当需要登录的时候使用该接口
 */
public interface UserPanel
{
    /**
     * @return JPanel
     */
    public JPanel getPanel();

    /**
     * get title
     * @return String
     */
    public String getTitle();

    /**
     * get icon
     * @return ImageIcon
     */
    public ImageIcon getIcon();

    /**
     * 当用户登录的时候会调用该方法
     */
    public void onLogin();

    /**
     * 用户退出的时候会调用该方法
     */
    public void onLogout();
}
