/*
 * Registers the app's own mapper when constructed, so lookups through this merged mapper reach the
 * app's generated bindings.
 */
package androidx.databinding;

/**
 * The app's data binding mapper, as the data binding generator writes it: it merges the mappers of the app's
 * binding classes that are in the build. com.android.launcher3.DataBinderMapperImpl joins it with its bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.android.launcher3.DataBinderMapperImpl());
  }
}
