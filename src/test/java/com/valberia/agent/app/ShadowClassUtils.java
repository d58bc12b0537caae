/*
 * Replaces ARouter's ClassUtils.getFileNameByPackageName under Robolectric. It answers the names
 * of the classes lying directly in a package by listing class-path directories instead of scanning
 * dex files.
 */
package com.valberia.agent.app;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * On a device ARouter finds its generated route classes by scanning the APK's dex files; under
 * Robolectric there are none, so the same classes are listed from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        // Every class-path root that holds the package is visited, so classes split over several
        // output directories are all found.
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            // Only file: URLs are listed, so a package inside a jar adds nothing; subpackage
            // directories are passed over by the .class check below.
            File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".class")) {
                    // Strips the six characters of ".class"; nested classes keep their $ names, so
                    // Foo$Bar.class gives package.Foo$Bar.
                    classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                }
            }
        }
        return classNames;
    }
}
