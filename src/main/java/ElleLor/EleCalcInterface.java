package ElleLor;

/**
 * 电气量模态计算（ElleLorPanel）：关联TSACalcDll导出的函数，与TSA.CalcInterface、
 * BelteLix.DampInterface同一个库。
 */
public class EleCalcInterface
{
  /**
   * 读入录波文件；0成功，1文件无法读取，2 DPU地址或通道总数越界，3 IO地址、通道号或频率越界，
   * 4文件长度不大于0
   */
  public synchronized native short InitEleInfo(String waveFile);

  public synchronized native void getConfigInfo();

  /**
   * 对DPU的录波做FFT，在[fromFreq,toFreq]内给出至少5个机组（模态）频率
   */
  public synchronized native double[] EleFFTCalc(String dpuName, int pointCount, double fromFreq, double toFreq);

  /**
   * 电流模态计算，模态文件写到录波文件所在文件夹
   */
  public synchronized native boolean OnCalcEleMod(double sampleFreq, double lowPassFreq, double highPassFreq,
      double freq1, double freq2, double freq3, double freq4, double freq5);

  /**
   * Each instance loads TSACalcDll again. Only Exception subclasses are caught and printed. The
   * natives are synchronized on the instance, so one instance runs one call at a time.
   */
  public EleCalcInterface()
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
