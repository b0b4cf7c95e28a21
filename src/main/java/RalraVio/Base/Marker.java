package RalraVio.Base;

/**
 * Marker interface.
*/
public interface Marker{
  
}
