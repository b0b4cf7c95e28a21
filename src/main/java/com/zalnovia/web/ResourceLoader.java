/*
 * Loads the class CCWeb.ProjcetResource once by name and resolves every resource path relative to
 * that class. Paths such as "timestamp" and "web.list" are therefore looked up inside the CCWeb
 * package on the class path. If the class cannot be loaded or instantiated, every lookup returns
 * null.
 */
package com.zalnovia.web;

import java.io.InputStream;
import java.net.URL;

public class ResourceLoader {

    private Class cls_name = null;
    private Object loader_object = null;
    private static ResourceLoader loader = null;
    private boolean isLoaded = false;

    public static ResourceLoader getInstance() {
        if (loader == null) {
            loader = new ResourceLoader();
        }
        return loader;
    }

    private ResourceLoader() {
        try {
            if (cls_name == null) {
                cls_name = Class.forName("CCWeb.ProjcetResource");
                loader_object = cls_name.newInstance();
                this.isLoaded = (loader_object != null);
            }
        } catch (Exception ex) {
            this.isLoaded = false;
        }
        
    }

    public InputStream getResourceAsStream(String path) {
        if (this.isLoaded){
            return loader_object.getClass().getResourceAsStream(path);
        }else
            return null;
    }

    public URL getResource(String path){
        if (this.isLoaded){
            URL url = loader_object.getClass().getResource(path);
            return url;
        }else
            return null;
    }
}
