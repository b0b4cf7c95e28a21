package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

/**
 * Extend {@link XProperty} in order to be saved and restored.
 * */
public interface SerializableProperty extends XProperty {

  /**
   * Implementations should read back exactly what writeTo writes, in the same order.
   */
  public void readFrom(XArchive ar, int version, int flag);

  public void writeTo(XArchive ar, int version, int flag);
}
