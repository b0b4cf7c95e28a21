/*
 * Holds a two-slot IP array plus user name and password strings.
 */
package com.sf.WaveServer;

class ServerParam {
    public String[] IP=new String[2];
    public String User="";
    public String Passwd="";
    public ServerParam()
    {       
    }
}
