// Stand-in for GregTech 5's MethodsReturnNonnullByDefault: only what this mod calls.
package gregtech.api.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.PACKAGE })
public @interface MethodsReturnNonnullByDefault {
}
