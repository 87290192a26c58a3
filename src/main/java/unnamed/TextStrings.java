/*
 * Constant UI text used by the game's screens: a yes/no pair, six main menu entries, four pause
 * menu entries, heads-up and result labels, and the closing story paragraph. The arrays are final,
 * while the single labels are static fields that can be reassigned.
 */
package unnamed;

public final class TextStrings {
    public static final String[] yesNoOptions = new String[]{"Yes", "No"};
    public static final String[] mainMenuItems = new String[]{"开始游戏", "继续游戏", "游戏帮助", "游戏关于", "游戏设置", "退出游戏"};
    public static final String[] pauseMenuItems = new String[]{"继续游戏", "游戏帮助", "游戏设置", "回主菜单"};
    public static String scoresLabel = "Scores";
    public static String grenadesLabel = "Grenades";
    public static String bloodLabel = "血值";
    public static String killEnemiesLabel = "Kill Enemies: ";
    public static String levelScoreLabel = "Score of this Level: ";
    public static String grenadePlusLabel = "Grenade +";
    public static String storyText = "Japanese lose, the remnants fellows throw their weapons and escape. Our army continue the victorious pursuit and get their strategic materials, these helps a lot in the following battles. Now, so many years passed, we are living a peaceful life. But we can never forget the period we have and the pain we suffered…… ";
}
