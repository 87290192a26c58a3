// Stand-in for JSR-120 (Wireless Messaging API) javax.wireless.messaging.MessageConnection (the phone's
// SMS connection): the type only. Nothing implements it, so Connector.open("sms://...") throws
// ConnectionNotFoundException in MicroEmulator and no SMS can be sent.
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;
}
