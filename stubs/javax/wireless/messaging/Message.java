// Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.Message, the phone's SMS API,
// which MicroEmulator does not ship: the type only, as the game calls it.
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

    String getAddress();

    void setAddress(String address);

    Date getTimestamp();
}
