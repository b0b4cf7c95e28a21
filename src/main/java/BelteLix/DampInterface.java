/*
 * Declares native methods backed by the TSACalcDll library, which the constructor loads; all of
 * them are synchronized, so calls on one instance run one at a time.
 */
package BelteLix;

public class DampInterface
{
  //关联c++导出的函数

  //初始化SYSCONFIG相关信息函数
  public synchronized native void InitInfo(String SyS_Configfile);

  /**
   * 进行阻尼计算
   */
  public synchronized native double CalcDamp(double[] dataXZFC,double[] dataDampCalculation);

  public synchronized native void getConfigInfo();

  public synchronized native void DampFFTCalc();

  public DampInterface()
  {
    try
    {
        System.loadLibrary("TSACalcDll");
    }
    catch (Exception error)
    {
      System.out.println(error);
    }
  }
}
