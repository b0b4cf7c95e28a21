package RalraVio.Base;

/**
 * A component listing the data items it can bind and accept writes for.
 */
public interface DataBindable {
    String[] enumBindableDataItem();

    /**
     * Checked per item; writes arrive through writeBindData.
     */
    boolean isSupportDualBind(String item);

    boolean writeBindData(String item, Object value);

    /**
     * The setter through which this component reports data changes.
     */
    void setDataChangeNotifier(ValueSetter vs);
}
