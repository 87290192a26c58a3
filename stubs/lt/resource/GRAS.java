// Stand-in for lt.resource.GRAS, the packaging runtime's resource reader: here it reads plain
// class-path resources (e.g. "/bin/data.bin" from src/main/resources).
package lt.resource;

import java.io.InputStream;

public class GRAS {

    /** The resource's stream, or null when there is no such resource. */
    public static InputStream getResourceAsStream(String name) {
        return GRAS.class.getResourceAsStream(name);
    }
}
