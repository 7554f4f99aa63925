package com.torravel.foreign.base.convert;

import java.util.ArrayList;
import java.util.List;

public abstract class ListConverter<M, E> {

    /**
     * 批量转换
     *
     * @param entityList 待转换的数据集
     * @return 转换后的结果集
     */
    public List<M> convertAll(List<E> entityList) {
        // A null list gives null rather than an empty list; a non-null list gives one result per
        // element, in order, and null elements are passed to convert too.
        if (entityList == null) {
            return null;
        }
        List<M> resultList = new ArrayList<>(entityList.size());
        for (E e : entityList) {
            resultList.add(convert(e));
        }
        return resultList;
    }

    /**
     * 转换
     *
     * @param entity 待转换的对象
     * @return 转换后的结果
     */
    public abstract M convert(E entity);

}
