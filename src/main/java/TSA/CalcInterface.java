package TSA;

/**
 * Each method is synchronized on its own instance, so calls through one instance run one at a
 * time. Two instances do not block each other.
 */
public class CalcInterface
{
  //关联c++导出的函数

  //初始化SYSCONFIG相关信息函数
  public synchronized native void InitInfo(String SyS_Configfile);

  /**
   * 进行FFT计算的函数
   * @param dateName String 传递数据名称
   * @param Counter int 传递数据个数
   * @param TheSampleRate double 采样率
   * @param benChmulti double 倍频程数
   * @return double[] 返回结果数组
   */
  public synchronized native double[] FFTCalc(String dateName, int Counter,
      int theV, double TheSampleRate,
      double benChmulti);

  /**
   * 进行基本模态计算函数
   * @param mass double 质量
   * @param k double 刚度
   * @param c double 阻尼
   */
  public synchronized native void OnCalcMod(double mass, double k, double c,
                                     double speed, double length,
                                     double leftload, double rightload,
                                     double trainID);

  /**
   * 进行疲劳强度计算的函数
   * @return double[] 返回结果数组
   */
  public synchronized native double[] OnCalcFatigue();

  public synchronized native void getConfigInfo();

  public synchronized native void getDzInfo(String data);

  public CalcInterface()
  {
    try
    {
        // Within one class loader, repeat loads of the same library are ignored, so every new
        // instance may safely call this again.
        System.loadLibrary("TSACalcDll");
    }
    catch (Exception error)
    {
      System.out.println(error);
    }
  }
}
