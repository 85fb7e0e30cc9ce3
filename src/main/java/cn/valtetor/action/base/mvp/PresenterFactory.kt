package cn.valtetor.action.base.mvp

import java.lang.reflect.ParameterizedType

/**
 * Makes the presenter of a screen: the presenter class is the type argument that extends
 * BasePresentImpl in the nearest generic superclass of [o] (BaseMvpActivity<V, T>,
 * BaseMvpFragment<V, T>). Presenters have a no-argument constructor.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getInstance(o: Any): T {
    var type = o.javaClass.genericSuperclass
    while (type != null) {
        if (type is ParameterizedType) {
            for (arg in type.actualTypeArguments) {
                val cls = (arg as? ParameterizedType)?.rawType ?: arg
                if (cls is Class<*> && BasePresentImpl::class.java.isAssignableFrom(cls)) {
                    return cls.getDeclaredConstructor().newInstance() as T
                }
            }
            type = (type.rawType as Class<*>).genericSuperclass
        } else {
            type = (type as Class<*>).genericSuperclass
        }
    }
    throw IllegalStateException("no presenter type argument on ${o.javaClass.name}")
}
