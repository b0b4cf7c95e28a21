package RalraVio.World;

/**
 * 属性解析接口：不管是静态的属性还是动态的属性，都可以通过 resolve 来解析。
 */
public interface PropertyResolver {
     Object resolve(JWorldObj self,String propName);  // 解析出对象的属性值
}
