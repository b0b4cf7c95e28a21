/*
 * Turns a resource URL into an empty Resource of the matching subclass, chosen by its scheme
 * prefix and, for graphs and components, its file extension. Graph and component URLs are split at
 * the last "/" into group and name, with the extension removed. Media URLs keep the whole
 * remainder, extension included, as the name. Unmatched URLs give null, and parsePath tests
 * literal schemes rather than the prefix constants.
 */
package RalraVio.resource;

public final class ResourcePathParser {

    public static final String GRAPH_PREFIX = "Graph";
    public static final String GRAPH_MEDIA_PREFIX = "GraphMedia:";
    public static final String COMP_PREFIX = "Comp:";
    public static final String COMP_MEDIA_PREFIX = "CompMedia:";

    private ResourcePathParser() {
        // disallow construction
    }

    public static Resource parsePath(String sResURL) {
        if (sResURL.startsWith("Graph://") && sResURL.endsWith(".drw")) {
            String sContent = sResURL.substring(8, sResURL.length() - 4);
            int iPos = sContent.lastIndexOf("/");
            String sGroup = "";
            String sName = "";
            if (iPos >= 0) {
                sGroup = sContent.substring(0, iPos);
                sName = sContent.substring(iPos + 1, sContent.length());
            } else {
                sName = sContent;
            }
            return new GraphResource(sName, sGroup);
        } else if (sResURL.startsWith("GraphMedia://")) {
            String sName = sResURL.substring(13, sResURL.length());
            return new MediaResource(sName, Resource.GRAPH_MEDIA_TYPE);
        } else if (sResURL.startsWith("Comp://") && sResURL.endsWith(".atm")) {
            String sContent = sResURL.substring(7, sResURL.length() - 4);
            int iPos = sContent.lastIndexOf("/");
            String sGroup = sContent.substring(0, iPos);
            String sName = sContent.substring(iPos + 1, sContent.length());
            return new DrawResource(sGroup, sName);
        } else if (sResURL.startsWith("CompMedia://")) {
            String sName = sResURL.substring(12, sResURL.length());
            return new MediaResource(sName, Resource.COMP_MEDIA_TYPE);
        } else {
            return null;
        }
    }

    /**
     * Prints the parsed result of one sample URL per scheme through each subclass's toString.
     */
    static public void main(String[] args) {

        System.out.println(ResourcePathParser.parsePath("Graph://good.drw"));
        System.out.println(ResourcePathParser.parsePath("Graph://mygod/good.drw"));
        System.out.println(ResourcePathParser.parsePath("GraphMedia://a.jpg"));
        System.out.println(ResourcePathParser.parsePath("Comp://class1/a.atm"));
        System.out.println(ResourcePathParser.parsePath("Comp://class2/b.atm"));
        System.out.println(ResourcePathParser.parsePath("CompMedia://c.jpg"));
    }
}
