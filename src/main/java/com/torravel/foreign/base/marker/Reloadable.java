package com.torravel.foreign.base.marker;

/**
 * 标记接口
 */
public interface Reloadable {

}
