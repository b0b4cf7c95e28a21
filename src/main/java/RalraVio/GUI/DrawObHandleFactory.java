/*
 * Creates handle objects through wrap; the constructor receives a BaseDrawOb but keeps no
 * reference to it.
 */
package RalraVio.GUI;

/**
 * 图形办法句柄构建器
 */
public    class DrawObHandleFactory{
    private DrawObHandleFactory(BaseDrawOb drawob){
    }

    /**
     * 包装接口
     */
    public static DrawObHandleFactory wrap(BaseDrawOb drawob){
        return new DrawObHandleFactory(drawob);
    }

    public     static  class EmptyHandle{

    }
}
