package RalraVio.GUI;

import java.util.ArrayList;

/**
 * <p>Title: ExtendDataObj</p>
 * <p>Description: 将给定的数据封装在这个对象里面，包含数据的实际个数，数据类型和数据对象</p>
 */

public class ExtendDataObj
{
  /**
   * Kept separately from the lists; nothing here ties it to their sizes.
   */
  private int count; //实际的数据个数

  private ArrayList types;

  private ArrayList datas;

  public ExtendDataObj()
  {
  }

  /**
   * getCount
   *
   * @return int
   */
  public int getCount()
  {
    return this.count;
  }

  /**
   * setCount
   *
   * @param c int
   */
  public void setCount(int c)
  {
    this.count=c;
  }

  /**
   * getTypes
   *
   * @return ArrayList
   */
  public ArrayList getTypes()
  {
    return this.types;
  }

  /**
   * setTypes
   *
   * @param t ArrayList
   */
  public void setTypes(ArrayList t)
  {
    // Stores the caller's list itself, not a copy, so later changes by the caller show through.
    this.types=t;
  }

  /**
   * getDatas
   *
   * @return ArrayList
   */
  public ArrayList getDatas()
  {
    return this.datas;
  }

  /**
   * setDatas
   *
   * @param d ArrayList
   */
  public void setDatas(ArrayList d)
  {
    this.datas=d;
  }

}
