/*
 * Shows the main menu as an implicit list; Exit ends the MIDlet, and any other command opens the
 * screen whose number is the selected row.
 */
package Elvetec.Fight;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class b extends List implements CommandListener {
    private static final String[] menuItems = {
        "Play the Game",
        "Instructions",
        "Skill level",
        "High Score",
        "Options"
    };

    public b() {
        super("Laserblade Combat", 3, menuItems, null);

        try {
            this.initCommands();
        } catch (Exception e) {
        }

    }

    private void initCommands() throws Exception {
        this.setCommandListener(this);
        this.addCommand(new Command("Selection", 4, 1));
        this.addCommand(new Command("Exit", 7, 2));
    }

    public void commandAction(Command command, Displayable displayable) {
        // Type 7 is Command.EXIT. The list's own select command and the OK-type Selection both
        // take the else branch; row 2, Skill level, opens screenClasses[2], Elvetec.Fight.InfoForm.
        if (command.getCommandType() == 7) {
            MainClass.exit();
        } else {
            MainClass.instance.showScreen((byte)this.getSelectedIndex());
        }
    }
}
