package androidx.databinding;

/**
 * What the data-binding compiler writes as the root mapper that DataBindingUtil loads: it joins
 * the app's mapper, which brings its dependencies with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.example.f_retail.DataBinderMapperImpl());
    }
}
