/*
 * Replaces LogisticsCenter.loadRouterMap under Robolectric with a step that finds ARouter's
 * generated routes classes itself. It looks up every classpath directory that holds the routes
 * package and passes each class found there, by its full name, to LogisticsCenter's non-public
 * static register method through reflection. Routes built with ARouter then resolve on the JVM.
 */
package com.melvimex.sesame;

import com.alibaba.android.arouter.core.LogisticsCenter;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Does on the JVM what the arouter-register Gradle plugin injects into LogisticsCenter.loadRouterMap(). */
@Implements(value = LogisticsCenter.class, isInAndroidSdk = false)
public class ShadowLogisticsCenter {
  @Implementation
  protected static void loadRouterMap() throws Exception {
    Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
    // register is reached by reflection, so access checks are turned off before it is invoked with
    // a null target as a static method.
    register.setAccessible(true);
    Enumeration<URL> dirs = ShadowLogisticsCenter.class.getClassLoader().getResources("com/alibaba/android/arouter/routes");
    while (dirs.hasMoreElements()) {
      for (String f : new File(dirs.nextElement().toURI()).list()) {
        // Group classes are skipped. The six characters cut from each name are the ".class"
        // suffix, so "X.class" is registered as routes.X.
        if (f.endsWith(".class") && !f.contains("$$Group$$")) {
          register.invoke(null, "com.alibaba.android.arouter.routes." + f.substring(0, f.length() - 6));
        }
      }
    }
  }
}
