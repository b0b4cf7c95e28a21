package RalraVio.World;

/**
 * A named action that a world object offers through enumActions: its name, description, whether
 * it is enabled, and what it does when performed.
 */
public abstract class DataExpr {
    private String name;
    private String desc;
    private boolean enabled;

    public DataExpr(String name, String desc, boolean enabled) {
        this.name = name;
        this.desc = desc;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract void perform(Object[] para);
}
