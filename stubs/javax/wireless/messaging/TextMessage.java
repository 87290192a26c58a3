// Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.TextMessage (an SMS text):
// the type only, as the game calls it.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}
