/*
 * Callback that receives one string key with its string value.
 */
package RalraVio.Base;

public interface PairSetter {
  void set(String key, String val);
}
