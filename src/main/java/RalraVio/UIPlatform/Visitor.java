/*
 * Declares one visit callback for each style or texture class that can be visited.
 */
package RalraVio.UIPlatform;

public interface Visitor  {
    void visit(StyleManager stylemanager);
    void visit(StyleOptionProvider styleoptionprovider);
    void visit(TextureLibrary texturelibrary);
    void visit(TextureManager texturemanager);
}
