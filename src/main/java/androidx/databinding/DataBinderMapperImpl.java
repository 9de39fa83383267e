/*
 * Lets DataBindingUtil resolve the app's layouts by adding the app package's mapper to the merged
 * list when it is constructed.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates: it hands every layout on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new co.lanritra.app.DataBinderMapperImpl());
    }
}
