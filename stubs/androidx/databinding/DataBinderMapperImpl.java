// Stand-in for androidx.databinding.DataBinderMapperImpl, the app-level mapper the data-binding compiler
// generates: it merges the module mappers of this app (and their dependencies). A module without a
// DataBinderMapperImpl class (no data-binding layouts) is skipped.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String[] MODULE_MAPPERS = {
            "com.melvimex.sesame.DataBinderMapperImpl",
            "com.melvimex.base.DataBinderMapperImpl",
            "com.melvimex.comm.DataBinderMapperImpl",
            "com.melvimex.community.DataBinderMapperImpl",
            "com.melvimex.mall.DataBinderMapperImpl",
            "com.melvimex.user.DataBinderMapperImpl",
            "com.melvimex.lock.DataBinderMapperImpl",
            "com.netease.nim.uikit.DataBinderMapperImpl",
    };

    DataBinderMapperImpl() {
        for (String name : MODULE_MAPPERS) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                addMapper((DataBinderMapper) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
        }
    }
}
