package com.x3.RalraVio.docview;

/**
 * Simple static holder for the application instance.
 */
public class AppContext
{
    /**
     * Null until setInstance runs; getInstance never creates one.
     */
    private static AppBase instance;
    
    public static void setInstance(AppBase app)
    {
        instance = app;
    }
    
    public static AppBase getInstance()
    {
        return instance;
    }
}
