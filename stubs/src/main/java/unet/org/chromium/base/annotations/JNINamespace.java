// Stand-in for the UNet SDK's Chromium JNI annotations (unet.org.chromium.base.annotations): a marker only.
package unet.org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface JNINamespace {
    String value() default "";
}
