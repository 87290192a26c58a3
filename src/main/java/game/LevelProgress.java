package game;

import com.garsario.framework.plugin.cz.LTCharge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.ClipStack;
import unnamed.DeviceInfo;
import unnamed.KeyInput;
import unnamed.PlatformInfo;
import unnamed.Rect;
import unnamed.Resources;

public final class LevelProgress {
	  private static DeviceInfo deviceInfo;
	  static LTCharge charge;
	  private static PlatformInfo platformInfo;
	  private static short width;
	  private static int[] prices;
	  public static int[][] feeTable;
	  private static int[][][] results;
	  private static short height;
	  private static int[] fees;
	  private static String[] smsParts;
	  private static boolean[] validFlags;
	  private static int channel;
	  public static String linkUrl;
	  private static short left;
	  private static int[] indexes;
	  private static String[] numbers;
	  private static short top;
	  private static String[] passwords;
	  private static String[] decodedNumbers;
	  private static String[] channels;
	  private static String[] contents;
	  private static String[] services;
	  private static String[] updates;
	  private static String[] texts;
	  private static String[] recommends;
	  private static boolean bought = false;
	  private static String configPath = "/bin/l1.bin";
	  private static boolean operatorFlag = false;
	  private static int keyOk = 6;
	  private static int keyCancel = 7;
	  private static String[] messages = { "恭喜成功您激活正版游戏，重新开始游戏此功能不再要求付费", "恭喜您开启全部关卡，重新开始游戏此功能不再要求付费", "恭喜您成功购买重生十字章，重生继续战斗！更多挑战等着你！" };
	  public static byte state = 0;

	  public static boolean[] paidFlags = new boolean[3];
	  private static byte[] counts = new byte[3];
	  private static String recordName = "XZRK_GAME_FEE";

	  private static int paidAmount = 0;
	  private static MessageConnection connection = null;
	  public static String promoUrl = null;

	  public static String promoText = null;

	  public static int payState = 0;

	  public static boolean hasMessage = false;
	  public static int messageType = 0;

	  public static String message = null;

	  public static boolean sending = false;

	  public static boolean paying = false;

	  public static boolean sendFailed = false;

	  private static byte dotCount = 0;

	  private static String[] buttons = { "确认", "返回" };

	  public static String[] userInfo = new String[2];

	  private static short[] dialogRect = null;

	  private static int textHeight = 0;

	  private static int scrollOffset = 0;

	  private static int activeColor = 16776960;

	  private static int sendColor = 16776960;
	  private static int reserved = 0;

	  private static int scrollArrowX = 0;

	  private static int scrollUpArrowY = 0;

	  private static int scrollDownArrowY = 0;

	  public LevelProgress()
	  {
	    platformInfo = new PlatformInfo(CMIDlet.instance);
	    operatorFlag = PlatformInfo.getMode() == 1;
	    loadConfig();

	    // data.bin holds "first|second"
	    DataInputStream stream1 = new DataInputStream(
	      GameUtils.getResourceStream("/bin/data.bin"));
	    String data = null;
	    try {
	      int length = stream1.readInt();
	      byte[] info = new byte[length];
	      stream1.readFully(info);
	      data = new String(info);
	      stream1.close(); } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    userInfo[0] = data.substring(0, data.indexOf("|"));
	    userInfo[1] = data.substring(data.indexOf("|") + 1, data.length());

	    decorateContents();
	    loadState();
	    buildTexts();
	    charge = LTCharge.getInstance();
	  }

	  // XORs every byte of s1 with every byte of s2 in turn
	  private static String xorString(String s1, String s2)
	  {
	    byte[] bArray = s1.getBytes();
	    byte[] bArray2 = s2.getBytes();
	    for (int i = 0; i < bArray.length; i++) {
	      for (int j = 0; j < bArray2.length; j++) {
	        bArray[i] = (byte)(bArray2[j] ^ bArray[i]);
	      }
	    }
	    String result = new String(bArray);
	    return result;
	  }

	  public static void saveState()
	  {
	    RecordStore store = null;
	    try {
	      store = RecordStore.openRecordStore(recordName, false);
	    }
	    catch (Exception e) {
	    }
	    if (store == null) {
	      try {
	        store = RecordStore.openRecordStore(recordName, true);
	        store.addRecord(new byte[] { 0 }, 0, 1);
	      }
	      catch (Exception e) {
	      }
	    }
	    try {
	      ByteArrayOutputStream output = new ByteArrayOutputStream();
	      DataOutputStream stream = new DataOutputStream(output);
	      // a write failure still stores what was written so far
	      try {
	        for (int i = 0; i < 3; i++) {
	          stream.writeBoolean(paidFlags[i]);
	        }
	        for (int i = 0; i < 3; i++) {
	          stream.writeByte(counts[i]);
	        }
	        stream.writeBoolean(bought);
	        stream.writeInt(paidAmount);
	        stream.writeInt(UnlockScreen.diamonds);
	      } catch (IOException e) {
	      }
	      stream.close();
	      byte[] buffer = output.toByteArray();
	      store.setRecord(1, buffer, 0, buffer.length);
	      store.closeRecordStore();
	      output.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public static void onKey(int key)
	  {
	    if (key == 0) return;
	    CGame.idleTicks = 0;
	    if (textHeight > 0) {
	      boolean scrolled = false;
	      int code = Math.abs(key);
	      // 1 / 50 scroll up, 2 / 56 scroll down
	      if ((code == 50) || (code == 1)) {
	        scrollOffset = 
	          scrollOffset + 10 >= 0 ?
	          0 : scrollOffset + 10;
	        scrolled = true;
	      } else if ((code == 56) || (code == 2)) {
	        scrollOffset = 
	          -scrollOffset >= textHeight - 10 ? 
	          -textHeight : scrollOffset - 10;
	        scrolled = true;
	      }
	      if (scrolled) return;
	    }
	    key = Math.abs(key);
	    if ((payState > 0) && (payState < 2) && (!sending) && (!sendFailed)) {
	      paidFlags[0] = false;
	      counts[0] = 0;
	      saveState();
	      showMessage(userInfo[0], 3);
	      return;
	    }if (paying) {
	      if (key == keyOk) {
	        scrollOffset = 0;
	        paying = false;
	        if (counts[0] >= feeTable[0][0]) {
	          if (isCountValid((byte)0)) {
	            paidFlags[0] = true;
	          }
	          if (payState == 2) {
	            saveState();
	            CGame.changeScene(CGame.prevSceneId);
	            KeyInput.reset();
	          } else {
	            paidFlags[0] = false;
	          }
	        } else {
	          saveState();
	          payState = 0;
	        }
	      }
	    } else if (sendFailed) {
	      if (key == keyCancel) {
	        scrollOffset = 0;
	        payState = 2;
	        sendFailed = false;
	      }
	    } else {
	      if ((key == keyOk) && (!sending)) {
	        if ((Math.abs(textHeight) > Math.abs(scrollOffset - 15)) && 
	          (textHeight > 0))
	          return;
	        scrollOffset = 0;
	        new SendThread().start();
	      }
	      if ((key == keyCancel) && (!sending)) {
	        scrollOffset = 0;
	        KeyInput.reset();
	        CGame.changeScene(CGame.prevSceneId);
	        KeyInput.reset();
	      }
	    }
	  }

	  public static void onPointer(int x, int y)
	  {
	    if ((x > left) && (x < left + 40) && (y > top + height - 30) && 
	      (y < top + height))
	    {
	      onKey(6);
	      return;
	    }if ((x > left + width - 40) && (x < left + width) && 
	      (y > top + height - 30) && (y < top + height))
	    {
	      onKey(7);
	      return;
	    }if ((x > scrollArrowX - 20) && (x < scrollArrowX + 20) && (y > scrollUpArrowY - 20) && 
	      (y < scrollUpArrowY + 20))
	    {
	      onKey(50);
	      return;
	    }if ((x > scrollArrowX - 20) && (x < scrollArrowX + 20) && 
	      (y > scrollDownArrowY - 20) && (y < scrollDownArrowY + 20))
	    {
	      onKey(56);
	      return;
	    }
	  }

	  public static void setPlatformUrl(String url) {
	    if ((url == null) || ("".equals(url))) return;
	    showMessage("是否打开连接，并且关闭游戏？", 2);
	    linkUrl = url;
	  }

	  public static void showMessage(String msg, int type) {
	    hasMessage = true;
	    messageType = type;
	    message = msg;
	  }

	  public static void paint(Graphics g, short tx, short ty) {
	    width = 390;
	    height = 220;
	    left = (short)((400 - width) / 2);
	    top = (short)((240 - height) / 2);

	    g.setFont(Resources.font);

	    short[] rect = { left, top, width, height };
	    GameUtils.fillQuad(g, rect[0], rect[1], rect[2], rect[3], -1524937623);
	    g.setColor(1789033);
	    g.drawRoundRect(rect[0] + 1, rect[1] + 1, rect[2] - 2, rect[3] - 2, 2, 2);
	    g.setColor(4726840);
	    g.drawRoundRect(rect[0] + 2, rect[1] + 2, rect[2] - 4, rect[3] - 4, 2, 2);
	    g.setColor(4726840);
	    g.drawRoundRect(rect[0] + 5, rect[1] + 5, rect[2] - 10, rect[3] - 10, 2, 2);
	    g.drawLine(rect[0] + 5, rect[1] + 12, rect[2] - 10, rect[1] + 12);
	    g.drawLine(rect[0] + 5, rect[1] + 19, 2 * rect[2] / 3, rect[1] + 19);
	    g.drawLine(rect[0] + 12, rect[1] + 5, rect[0] + 12, rect[3] - 10);
	    if (dialogRect != null) {
	      g.drawLine(dialogRect[0], dialogRect[1] + dialogRect[3], 
	        dialogRect[0] + dialogRect[2], dialogRect[1] + dialogRect[3]);
	    }
	    g.setColor(10921638);
	    g.drawRect(rect[0], rect[1], rect[2], rect[3]);

	    // scroll bar with up / down arrows when the text overflows
	    if (textHeight > 0) {
	      int[] scrollRect = { dialogRect[0] + dialogRect[2] + 3, 
	        dialogRect[1] + 5, 6, dialogRect[3] - 15 };
	      g.setColor(16776960);
	      g.drawRect(scrollRect[0], scrollRect[1], scrollRect[2], scrollRect[3]);
	      g.fillRect(
	        scrollRect[0], 
	        scrollRect[1] + 
	        Math.abs(
	        scrollOffset * (scrollRect[3] * 3 / 4) / textHeight), scrollRect[2], scrollRect[3] / 4);
	      g.fillTriangle(scrollRect[0], scrollRect[1] - 1, scrollRect[0] + 
	        scrollRect[2] / 2, 
	        scrollRect[1] - scrollRect[2] - 1, scrollRect[0] + scrollRect[2], 
	        scrollRect[1] - 1);
	      g.fillTriangle(scrollRect[0], scrollRect[1] + scrollRect[3] + 2, 
	        scrollRect[0] + scrollRect[2] / 2, 
	        scrollRect[1] + scrollRect[3] + scrollRect[2] + 2, scrollRect[0] + scrollRect[2], 
	        scrollRect[1] + scrollRect[3] + 2);
	      scrollArrowX = scrollRect[0] + scrollRect[2] - 5;
	      scrollUpArrowY = scrollRect[1] - 10;
	      scrollDownArrowY = scrollRect[1] + scrollRect[3] + 10;
	    }
	    if (dialogRect == null) {
	      dialogRect = new short[] { 
	        (short)(left + 10), (short)(top + 15), (short)(width - 20), 
	        (short)(height - (Resources.lineHeight << 2)) };
	    }
	    Rect contentRect = new Rect(dialogRect[0], dialogRect[1], 
	      dialogRect[2], dialogRect[3]);
	    String text;
	    if (sending) {
	      dotCount = (byte)(dotCount + 1); g.setColor(sendColor);
	      String dots = "";
	      for (int i = 0; i < dotCount % 4; i++) {
	        dots = new StringBuffer().append(dots).append(".").toString();
	      }
	      GameUtils.drawOutlinedString(g, "发送中", 200, 120, 33, sendColor, 0);
	      g.drawString(dots, 200 + (Resources.charWidth << 1), 117, 33);
	    }
	    else if (paying) {
	      g.setColor(activeColor);
	      text = 
	        counts[0] == feeTable[0][0] ? 
	        messages[0] : new StringBuffer().append("恭喜您已经成功付费").append(counts[0] * prices[0]).append("元!").append("你尚未全部支付所需费用，建议您继续付费！").toString();

	      textHeight = 
	        ClipStack.drawWrapped(g, text, 0, contentRect, 
	        17) - rect[3];

	      GameUtils.drawOutlinedString(g, "进入", left + 8, height + top - 8, 36, 
	        activeColor, 0);
	    } else if (sendFailed) {
	      g.setColor(activeColor);
	      textHeight = 
	        ClipStack.drawWrapped(g, "发送失败了！", 0, contentRect, 
	        17) - rect[3];

	      GameUtils.drawOutlinedString(g, "重试", left + width - 8, height + top - 8, 
	        40, activeColor, 0);
	    } else {
	      g.setColor(activeColor); int centerX = 200;
	      g.drawString(new StringBuffer().append("已经发送").append(counts[0]).append("条").toString(), centerX, height + top - Resources.lineHeight * 3 - 8, 17);

	      g.drawString(new StringBuffer().append("还需支付").append(feeTable[0][0] - counts[0]).append("条").toString(), centerX, height + top - (Resources.lineHeight << 1) - 8, 17);

	      textHeight = 
	        ClipStack.drawWrapped(g, texts[0], scrollOffset, contentRect, 
	        17) - dialogRect[3];

	      GameUtils.drawOutlinedString(g, buttons[0], left + 8, height + top - 8, 36, 
	        activeColor, 0);
	      GameUtils.drawOutlinedString(g, buttons[1], left + width - 8, height + top - 8, 
	        40, activeColor, 0);
	    }
	  }

	  public static boolean isCountValid(byte count)
	  {
	    return count <= 1;
	  }

	  public static boolean checkReceipt(int itemIndex)
	  {
	    boolean verified = false;
	    try {
	      String result;
	      switch (channel) {
	      case -1:
	        verified = false;
	        break;
	      case 0:
	        result =
	          sendSms(
	          decodedNumbers[0], contents[itemIndex]);
	        if (result.equals(
	          xorString(
	          numbers[0], 
	          passwords[0]))) {
	          verified = true;
	        }else {
	          verified = false;
	        }
	        break;
	      case 3:
	        result =
	          sendSms(
	          decodedNumbers[0], contents[itemIndex]);
	        if (result.equals(
	          xorString(
	          numbers[0], 
	          passwords[0]))) {
	          verified = true;
	        }else {
	          verified = false;
	        }
	        break;
	      default:
	        result =
	          sendSms(
	          decodedNumbers[0], contents[itemIndex]);
	        if (result.equals(
	          xorString(
	          numbers[0], 
	          passwords[0]))) {
	          verified = true;
	        }else {
	          verified = false;
	        }
	        break;
	      }
	    }
	    catch (Exception e)
	    {
	      verified = false;
	    }

	    return verified;
	  }

	  private static boolean checkReply(String responseNumber)
	  {
	    boolean validReply = false;
	    if ((channel == 0) || (channel == 3))
	      validReply = 
	        responseNumber
	        .equals(new StringBuffer().append(decodedNumbers[0]).append(smsParts[1]).toString());
	    else {
	      validReply = 
	        responseNumber.equals(decodedNumbers[0]);
	    }
	    return validReply;
	  }

	  static byte[] getCounts() {
	    return counts;
	  }

	  private static String sendSms(String phone, String content)
	  {
	    try {
	      Thread.sleep(100L);
	      TextMessage txtMsg = null;
	      switch (channel)
	      {
	      case 0:
	        if (operatorFlag) {
	          smsParts = 
	            platformInfo.buildSms(
	            indexes[0], 
	            93);
	          connection = 
	            (MessageConnection)Connector.open(
	            new StringBuffer().append(phone).append(smsParts[1]).toString());

	          txtMsg = 
	            (TextMessage)connection
	            .newMessage("text");
	          txtMsg.setPayloadText(smsParts[0]);
	        } else {
	          smsParts = 
	            PlatformInfo.buildFeeSms(
	            feeTable[0][1]);
	          connection = 
	            (MessageConnection)Connector.open(
	            new StringBuffer().append(phone).append(smsParts[1]).toString());

	          txtMsg = 
	            (TextMessage)connection
	            .newMessage("text");
	          txtMsg.setPayloadText(
	            new StringBuffer().append(smsParts[0]).append(" ").append(
	            content).toString());
	        }
	        break;
	      case 3:
	        smsParts = 
	          deviceInfo.buildFeeSms(
	          feeTable[0][1]);
	        connection = 
	          (MessageConnection)Connector.open(
	          new StringBuffer().append(phone).append(smsParts[1]).toString());

	        txtMsg = 
	          (TextMessage)connection
	          .newMessage("text");
	        txtMsg.setPayloadText(smsParts[0]);
	        break;
	      default:
	        connection = 
	          (MessageConnection)Connector
	          .open(phone);
	        txtMsg = 
	          (TextMessage)connection
	          .newMessage("text");
	        txtMsg.setPayloadText(content);
	      }

	      connection.send(txtMsg);
	      String[] smsParts = LevelProgress.smsParts;
	      if ((txtMsg instanceof TextMessage))
	        switch (channel) {
	        case 0:
	          if (operatorFlag) {
	            if ((txtMsg.getPayloadText().equals(smsParts[0])) && 
	              (checkReply(
	              new StringBuffer().append(phone).append(smsParts[1]).toString()))) {
	              payState = 2;
	            }else
	              payState = 1;
	          }
	          else {
	            String expectedContent = new StringBuffer().append(smsParts[0]).append(" ").append(content).toString();
	            if ((txtMsg.getPayloadText().equals(expectedContent)) && 
	              (checkReply(
	              new StringBuffer().append(phone).append(smsParts[1]).toString()))) {
	              payState = 2; } else {
	              payState = 1;
	            }
	          }
	          break;
	        case 3:
	          if ((txtMsg.getPayloadText().equals(smsParts[0])) && 
	            (checkReply(
	            new StringBuffer().append(phone).append(smsParts[1]).toString()))) {
	            payState = 2;
	          }else
	            payState = 1;
	          break;
	        default:
	          if ((txtMsg.getPayloadText().equals(content)) && (checkReply(phone)))
	          {
	            payState = 2;
	          }else
	            payState = 1;
	          break;
	        }
	      else {
	        payState = 1;
	      }
	      connection.close();
	      return phone;
	    }
	    catch (Exception e)
	    {
	      payState = 1;
	      e.getMessage();
	      e.printStackTrace();
	      return "false";
	    }
	  }

	  public static void clearMessage()
	  {
	    message = null;
	    hasMessage = false;
	    messageType = 0;
	  }

	  public static void openPlatformUrl() {
	    if ((linkUrl == null) || ("".equals(linkUrl))) return;
	    KeyInput.reset();
	    CGame.running = false;
	    try {
	      Thread.sleep(200L);
	      CMIDlet.instance.platformRequest(linkUrl);
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  private static void loadState() {
	    RecordStore store = null;
	    try {
	      store = RecordStore.openRecordStore(recordName, false);
	    }
	    catch (Exception e) {
	    }
	    if (store != null)
	      try {
	        byte[] buffer = store.getRecord(1);
	        ByteArrayInputStream input = new ByteArrayInputStream(buffer);
	        DataInputStream stream = new DataInputStream(input);

	        for (int i = 0; i < 3; i++) {
	          paidFlags[i] = stream.readBoolean();
	        }
	        for (int i = 0; i < 3; i++) {
	          counts[i] = stream.readByte();
	        }
	        bought = stream.readBoolean();
	        paidAmount = stream.readInt();
	        UnlockScreen.diamonds = stream.readInt();
	        stream.close();
	        store.closeRecordStore();
	      }
	      catch (Exception e)
	      {
	      }
	  }

	  // prefixes every SMS content with the channel's header fields
	  private static void decorateContents()
	  {
	    switch (channel) {
	    case 0:
	      if (!operatorFlag) {
	        for (int i = 0; i < contents.length; i++) {
	          contents[i] = 
	            new StringBuffer().append(channels[0]).append(PlatformInfo.getFirstField()).append(" ").append(PlatformInfo.getSecondField()).append(" ").append(PlatformInfo.getThirdField()).append(" ").append(PlatformInfo.getFourthField()).append(" ").append(PlatformInfo.getFifthField()).append(" ").append(contents[i]).toString();

	          System.out.println(
	            new StringBuffer().append("strContents[").append(i).append("] ").append(contents[i]).toString());
	        }
	      }
	      break;
	    case 3:
	      deviceInfo = new DeviceInfo(CMIDlet.instance);
	      for (int i = 0; i < contents.length; i++) {
	        contents[i] = 
	          new StringBuffer().append(contents[0]).append(deviceInfo
	          .getFirstField()).append(" ").append(deviceInfo.getSecondField())
	          .append(" ").append(deviceInfo.getThirdField()).append(" ").append("381")
	          .append(" ").append(deviceInfo.getFifthField()).append(" ").append(contents[i]).toString();

	        System.out.println(
	          new StringBuffer().append("strContents[").append(i).append("] ").append(
	          contents[i]).toString());
	      }
	      break;
	    default:
	      for (int i = 0; i < contents.length; i++) {
	        contents[i] = 
	          new StringBuffer().append(channels[0]).append(contents[i]).toString();

	        System.out.println(
	          new StringBuffer().append("strContents[").append(i).append("] ").append(
	          contents[i]).toString());
	      }
	    }
	  }

	  // fills the S / N / P placeholders of each text with fee, message count and price
	  private static void buildTexts()
	  {
	    if (prices[0] <= 0) {
	      return;
	    }

	    for (int i = 0; i < texts.length; i++) {
	      char nChar = new StringBuffer().append("").append(fees[i]).toString().charAt(0);
	      texts[i] = texts[i].replace('S', nChar);

	      int count = 
	        channel == 0 ? operatorFlag ? 1 : fees[i] < prices[0] ? 1 : fees[i] / prices[0] : fees[i] < prices[0] ? 1 : 
	        fees[i] / prices[0];

	      nChar = new StringBuffer().append("").append(count).toString().charAt(0);
	      texts[i] = texts[i].replace('N', nChar);
	      feeTable[i][0] = count;

	      int price = 
	        channel == 0 ? operatorFlag ? fees[i] : fees[i] < prices[0] ? fees[i] : prices[0] : fees[i] < prices[0] ? fees[i] : prices[0];

	      nChar = new StringBuffer().append("").append(price).toString().charAt(0);
	      texts[i] = texts[i].replace('P', nChar);
	      feeTable[i][1] = price;
	      texts[i] = new StringBuffer().append(texts[i]).append(services[0]).toString();
	      System.out.println(
	        new StringBuffer().append("texts[").append(i).append("]=").append(texts[i]).toString());
	    }
	  }

	  private static void loadConfig() {
	    DataInputStream stream = 
	      new DataInputStream(
	      GameUtils.getResourceStream(configPath));
	    try {
	      int length = stream.readInt();
	      System.out.println(new StringBuffer().append("number len =").append(length).toString());
	      numbers = new String[length];
	      for (int i = 0; i < length; i++) {
	        numbers[i] = stream.readUTF();
	        System.out.println(new StringBuffer().append("number=").append(numbers[i]).toString());
	      }
	      length = stream.readInt();
	      System.out.println(new StringBuffer().append("password len =").append(length).toString());
	      passwords = new String[length];
	      decodedNumbers = new String[length];
	      for (int i = 0; i < length; i++) {
	        passwords[i] = stream.readUTF();
	        System.out.println(new StringBuffer().append("password[").append(i).append("]=").append(
	          "***").toString());
	        decodedNumbers[i] = xorString(numbers[i], passwords[i]);
	        System.out.println(new StringBuffer().append("number[").append(i).append("]=").append(
	          decodedNumbers[i]).toString());
	      }
	      length = stream.readInt();
	      System.out.println(new StringBuffer().append("chanel len =").append(length).toString());
	      channels = new String[length];
	      for (int i = 0; i < length; i++) {
	        channels[i] = stream.readUTF();
	        System.out.println(new StringBuffer().append("chanel=").append(channels[i]).toString());
	      }
	      length = stream.readInt();
	      contents = new String[length];
	      System.out.println(new StringBuffer().append("contents len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        contents[i] = stream.readUTF();
	        System.out.println(new StringBuffer().append("contents[").append(i).append("]=").append(
	          contents[i]).toString());
	      }
	      length = stream.readInt();
	      prices = new int[length];
	      System.out.println(new StringBuffer().append("price len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        prices[i] = stream.readInt();
	        System.out.println(
	          new StringBuffer().append("price[").append(i).append("]").append(" = ").append(
	          prices[i]).append(" ").toString());
	      }
	      length = stream.readInt();
	      fees = new int[length];
	      feeTable = new int[length][2];
	      System.out.println(new StringBuffer().append("fee len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        fees[i] = stream.readInt();
	        System.out.println(new StringBuffer().append("fee[").append(i).append("]").append(" = ").append(
	          fees[i]).append(" ").toString());
	      }
	      length = stream.readInt();
	      indexes = new int[length];
	      System.out.println(new StringBuffer().append("doIndex len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        indexes[i] = stream.readInt();
	        System.out.println(
	          new StringBuffer().append("doIndex[").append(i).append("]").append(" = ").append(
	          indexes[i]).append(" ").toString());
	      }
	      length = stream.readInt();
	      validFlags = new boolean[length];
	      System.out.println(new StringBuffer().append("boolValid len = ").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        validFlags[i] = stream.readBoolean();
	        System.out.println(new StringBuffer().append("VALID[").append(i).append("]=").append(
	          validFlags[i]).toString());
	      }
	      length = stream.readInt();
	      results = new int[length][][];
	      System.out.println(new StringBuffer().append("RESULT len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        results[i] = new int[stream.readInt()][2];

	        for (int j = 0; j < results[i].length; j++) {
	          for (int k = 0; k < results[i][j].length; k++) {
	            results[i][j][k] = stream.readInt();
	            System.out.print(
	              new StringBuffer().append("RESULT[").append(i).append("]").append(
	              "[").append(j).append("]").append(
	              "[").append(k).append("] =").append(
	              results[i][j][k]).append("   ").toString());
	          }
	        }

	        System.out.println();
	      }
	      length = stream.readInt();
	      services = new String[length];
	      System.out.println(
	        new StringBuffer().append("strServices len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        services[i] = stream.readUTF();
	        System.out.println(
	          new StringBuffer().append("strServices[").append(i).append("]=").append(
	          services[i]).toString());
	      }
	      length = stream.readInt();
	      updates = new String[length];
	      System.out.println(new StringBuffer().append("strUpdate len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        updates[i] = stream.readUTF();
	        System.out.println(new StringBuffer().append("strUpdate[").append(i).append("]=").append(
	          updates[i]).toString());
	      }
	      length = stream.readInt();
	      texts = new String[length];
	      System.out.println(new StringBuffer().append("texts len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        texts[i] = stream.readUTF();
	      }
	      length = stream.readInt();
	      recommends = new String[length];
	      System.out
	        .println(new StringBuffer().append("strRecommand len =").append(length).toString());
	      for (int i = 0; i < length; i++) {
	        recommends[i] = stream.readUTF();
	        System.out.println(
	          new StringBuffer().append("strRecommand[").append(i).append("]=").append(
	          recommends[i]).toString());

	        // entries starting with '#' are disabled
	        if (recommends[i].charAt(0) == '#') {
	          recommends[i] = null;
	        }
	      }
	      promoUrl = recommends[1];
	      promoText = recommends[5];
	      channel = stream.readInt();
	      System.out.println(
	        new StringBuffer().append("CHANNEL_FLAG=======").append(channel).toString());
	      stream.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	}
