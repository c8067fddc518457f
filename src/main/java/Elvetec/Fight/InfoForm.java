/*
 * Builds one of five menu forms, chosen by MainClass.instance.screenIndex: instructions text,
 * skill choice, high score table, sound and vibration options, or name entry for a new record. The
 * form is built once from the index current at construction, and commandAction reads that same
 * index again, so the index has to stay unchanged while the form is shown. Choices and scores are
 * written back into MainClass.instance fields, saveRecord((byte)0) is called, and showScreen picks
 * the next screen.
 */
package Elvetec.Fight;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InfoForm extends Form implements CommandListener,FightConstants
{
	/**
	 * Title and command pairs in screen order: screen n takes its title from labels[(n-1)*2] and
	 * its command label from the next slot, e.g. screen 3 gives "High Score" and "Back".
	 */
	String labels[]={"Instructions","Back","Skill Level","Ok","High Score","Back","Options","Ok","New Record!","Ok",};
	ChoiceGroup skillGroup;
	ChoiceGroup optionGroup;
	TextField nameField;
	public InfoForm(){
		super("");
		// Exceptions from build are swallowed; a screenIndex outside 1..5 makes the labels lookup
		// throw and leaves an untitled, empty form.
		try{ build();
		}
		catch(Exception exception){
		}	
	}
	
	private void build() throws Exception {
		System.gc();
		setTitle(labels[(MainClass.instance.screenIndex-1)*2]); 
		setCommandListener(this);
		addCommand(new Command(labels[(MainClass.instance.screenIndex-1)*2+1],Command.BACK,0));
		if(MainClass.instance.screenIndex==1)								//Instructions
		   append("Best of 3 rounds wins combat.\n"+
		            "Complete all 8 levels.\n"+
		           "\nMOVEMENTS:\n"+
		           " Jump.  5\n"+
		           " Duck.   8\n"+
		           " Left.    7\n"+
		           " Right.  9\n"+
		           " Long jump.\n (7 "+ "or 9) + jump"+
	        		"\n\n"+
			         "PAUSE: Right Button\n"+
			         "\n"+
			         "ATTACK:\n"+
			         " Up attack.      6\n"+
			         " Duck attack.  0\n"+
			         " Jump attack.  2\n"+
			         " Turn attack.   4\n"+
			         " Simple attack.    (* or #)"+
			         "\n"+"\n"+
			         "DEFENCE: (1 or 3)"
		          );
		else if(MainClass.instance.screenIndex==2){							//Skill level
			String [] options={"Easy","Medium","Expert"};
			// Type 1 is ChoiceGroup.EXCLUSIVE, so exactly one level is selected, and skillLevel
			// must be 0, 1 or 2 to match an entry.
			skillGroup=new ChoiceGroup("",1,options,null);
			append(skillGroup);
			skillGroup.setSelectedIndex(MainClass.instance.skillLevel,true);
		}
		else if(MainClass.instance.screenIndex==4){							//Options
			String[] options={"Sound","Vibration"};
			// Type 2 is ChoiceGroup.MULTIPLE, so each box toggles on its own.
			optionGroup=new ChoiceGroup("",2,options,null);
			append(optionGroup);
			// The Sound box mirrors soundOn and the Vibration box mirrors vibrationOn.
			optionGroup.setSelectedIndex(0,MainClass.instance.soundOn);
			optionGroup.setSelectedIndex(1,MainClass.instance.vibrationOn);
		}
		else if(MainClass.instance.screenIndex==3){								//High score
			// Clear has type OK so commandAction can tell it apart from Back, since both arrive on
			// screen 3.
			addCommand(new Command("Clear",Command.OK,1));
			append("1 "+MainClass.instance.name1+"--"+MainClass.instance.topScore+"\n");
			append("2 "+MainClass.instance.name2+"--"+MainClass.instance.secondScore+"\n");
			append("3 "+MainClass.instance.name3+"--"+MainClass.instance.thirdScore+"\n");
		}
		else if(MainClass.instance.screenIndex==5){								//Enter name for High score
			// Entry is limited to three characters.
			nameField=new TextField("Name? ","",3,TextField.ANY);
			append(nameField);
		}
	}

	
	/**
	 * On screens 2 and 4 every command, Back included, stores the current selection; screen 1, and
	 * Back on screen 3, fall through to screen 6.
	 */
	public void commandAction(Command c, Displayable d) {
		if(MainClass.instance.screenIndex==2){
			MainClass.instance.skillLevel=skillGroup.getSelectedIndex();
			MainClass.instance.saveRecord((byte)0);
		}
		else if(MainClass.instance.screenIndex==4){
			MainClass.instance.soundOn=optionGroup.isSelected(0);
			MainClass.instance.vibrationOn=optionGroup.isSelected(1);
			MainClass.instance.saveRecord((byte)0);
		}
		else if(MainClass.instance.screenIndex==3 && c.getCommandType()==Command.OK){
			MainClass.instance.name1="***";
			MainClass.instance.name2="***";
			MainClass.instance.name3="***";
			MainClass.instance.topScore=4000;
			MainClass.instance.secondScore=2000;
			MainClass.instance.thirdScore=1000;
			MainClass.instance.saveRecord((byte)0);
			// Showing screen 3 again rebuilds the table with the reset scores.
			MainClass.instance.showScreen((byte)3);
			return;
		}
		else if(MainClass.instance.screenIndex==5){
			String tmp=nameField.getString();
			String numStr="      ";
			// pad the name with spaces to six characters
			if(nameField.getString().length()<6){
				// numStr supplies the padding, e.g. "AB" gets 4 spaces to become six characters.
				String iString=new String(numStr.toCharArray(),0,6-tmp.length());
				tmp=nameField.getString().concat(iString);
			}
			// Strict comparisons push a tie with a higher score down one place; e.g. with
			// 4000/2000/1000, 2500 takes second and 2000 moves to third. The last branch
			// overwrites third place without comparing against thirdScore.
			if(MainClass.instance.score>MainClass.instance.topScore){   
				MainClass.instance.name3=MainClass.instance.name2;
				MainClass.instance.name2=MainClass.instance.name1;
				MainClass.instance.name1=tmp;
				MainClass.instance.thirdScore=MainClass.instance.secondScore;
				MainClass.instance.secondScore=MainClass.instance.topScore;
				MainClass.instance.topScore=MainClass.instance.score;
				}
			else if(MainClass.instance.score>MainClass.instance.secondScore){   
				MainClass.instance.name3=MainClass.instance.name2;
				MainClass.instance.name2=tmp;
				MainClass.instance.thirdScore=MainClass.instance.secondScore;
				MainClass.instance.secondScore=MainClass.instance.score;
				}
			else{
				MainClass.instance.name3=tmp;
				MainClass.instance.thirdScore=MainClass.instance.score;
				};
			MainClass.instance.saveRecord((byte)0);
			MainClass.instance.showScreen((byte)3);
			return;
		}
		// Every remaining case returns to screen 6.
		MainClass.instance.showScreen((byte)6);
	}
}
