package com.zalnovia.DCSHMI.Editor.shell;

import com.zalnovia.MySystem.MyCCSystem;

/**
 * Holds singleton instance of current Editor Factory instance
 *
 */
public final class EditorFactory 
{

	/** Editor Factory instance */
    private static EditorFactory instance = null;
    
    /** Current editor module, chosen by system type */
    private static EditorModule manager = null; 

    /**
     * Constructor. hidden
     */
    private EditorFactory()
	{
    	// Chooses the module once, from the system type read at first use. Later changes to the
    	// system type are not picked up.
    	switch(MyCCSystem.thisSystem().getSystemType())
		{
            case 0:
                    {
                            manager = new DesignerModule();
                            break;
                    }
            case 1:
                    {
                            manager = new EditorProvider(true);
                            break;
                    }
            case 2:
                    {
                            manager = new DefaultShellProvider();
                            break;
                    }
            // Any other system type leaves manager null, so getManager then returns null.
            default:
                    break;
		}
	}
    
    /**
     *
     * @return Single instance of EditorFactory. Should configure manager as well
     */
    public static EditorFactory getInstance()
    {
        if (instance == null)
        {
            instance = new EditorFactory();
        }
    	return instance;
    }
    
    /**
     * @return Current editor manager
     */
    public static EditorModule getManager()
    {
        // Building the instance is what assigns manager, so this check must come before the
        // return.
        if (instance == null)
            instance = new EditorFactory();
    	return manager;
    }
}
