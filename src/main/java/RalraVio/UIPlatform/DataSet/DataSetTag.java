package RalraVio.UIPlatform.DataSet;

//数据集标签的标记接口
public interface DataSetTag {


}
