/*
 * Runs a lunar calendar MIDlet that keeps a shared date and shows it in a day, week or month view.
 * The constructor bounds the date range; startApp loads the saved settings, builds the forms,
 * reads the string tables from a bundled resource, applies charset and theme, then shows the
 * chosen view. Every text table has three rows picked by nCharSets, and the forms read these
 * tables and curDate through public fields. readDataRMS must run before the backlight and forms
 * are built, and loadResources before setCharSets, refreshThemes or any text getter, because those
 * index the arrays it fills.
 */
package TordeDor;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.BacklightFlasher;
import unnamed.DayForm;
import unnamed.LunarCalendarTable;
import unnamed.MainMenuForm;
import unnamed.MonthForm;
import unnamed.NumberedMenu;
import unnamed.OptionsForm;
import unnamed.SettingForm;
import unnamed.SplashForm;
import unnamed.UniConvert;
import unnamed.WeekForm;

public class LunarCalendar extends MIDlet implements CommandListener {
    /**
     * Static, so it is shared at class level; it is set once in the constructor from this MIDlet.
     */
    public static Display display;
    public NumberedMenu menuList;
    public DayForm dayForm;
    public WeekForm weekForm;
    public MonthForm monthForm;
    public SettingForm settingForm;
    public OptionsForm infoForm;
    public MainMenuForm aboutForm;
    
    public static final String conAppName = "Lunar Calendar";//Ten Ung dung
    public UniConvert uniConvert;
    /**
     * nThemes, nCalType and nCharSets are the three values written to and read from the record
     * store; nBackLight is not stored, so it keeps its initial 0 at start-up.
     */
    public int nThemes = 0;
    public int nCalType = 0;//0:Day,1:Week,2:Month
    public int nCharSets = 2;//2:Unicode
    public int nBackLight = 0;//1:On
    public BacklightFlasher backLight;
    public LunarCalendarTable curDate;
    /**
     * Comma-separated byte offsets into LunarCalendar.ntx, read as start and end offsets of each
     * month's record by getContentNTX.
     */
    public String [] arrNTXIndex;
    /**
     * Each table is indexed first by charset (0 and 1 are the convertCharSet variants, 2 the
     * decoded text as is), then by entry.
     */
    public String [][] arrTieuDe;
    public String [][] arrChuSo;
    public String [][] arrChi;
    public String [][] arrCan;
    public String [][] arrTietKhi;
    public String [][] arrTrungKhi;
    public String [][] arrNhanNut;
    /**
     * A string of single digits, read by termIndex position in getTietTrungKhi and isTietTrungKhi.
     */
    public String sTTK;
    public LunarCalendar() {
        display = Display.getDisplay(this);
        curDate = new LunarCalendarTable();
        // Dates are bounded from 1 March 1700 to 31 December 2099.
        curDate.setMinDate(1,3,1700);
        curDate.setMaxDate(31,12,2099);
    }
    public void startApp() {
        String sPhoneType = System.getProperty("microedition.platform");
        
        // The app continues only when the platform string begins with "Nokia" or "j2me"; indexOf
        // must return 0, so a string holding "Nokia" later on still takes the exit path, which
        // shows the splash for five seconds and ends the MIDlet.
        if( sPhoneType.indexOf("Nokia")!=0 &&  sPhoneType.indexOf("j2me")!=0){//khong phai vendor Nokia
            SplashForm mySplashForm = new SplashForm(false);
            display.setCurrent(mySplashForm);
            try{ Thread.sleep(5000); }catch(Exception ex){}
            // destroyApp runs saveDataRMS here, so this path stores the initial values 0, 0 and 2.
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        
        this.readDataRMS();
        // Built after readDataRMS, but nBackLight is never loaded from the store, so false is
        // passed here.
        backLight = new BacklightFlasher(display, nBackLight == 1);
        menuList = new NumberedMenu();
        // Five placeholder items give setCharSets slots 0 to 4 to overwrite with arrNhanNut
        // entries 12 to 16.
        menuList.addItem(" ");
        menuList.addItem(" ");
        menuList.addItem(" ");
        menuList.addItem(" ");
        menuList.addItem(" ");
        menuList.setLeftLabel(" ");
        menuList.setRightLabel(" ");
        
        // The forms are built before loadResources, so the string tables do not yet exist while
        // their constructors run.
        dayForm = new DayForm(this);
        weekForm = new WeekForm(this);
        monthForm = new MonthForm(this);
        settingForm = new SettingForm(this);
        infoForm = new OptionsForm(this);
        aboutForm = new MainMenuForm(this);
        
        this.loadResources();
        this.setCharSets(nCharSets);
        this.refreshThemes(nThemes);
        this.switchMainForm();
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        this.saveDataRMS();
        // backLight is still null if startApp took the early exit or has not run.
        if (backLight != null) backLight.cancel();
    }
    
    public void commandAction(Command c, Displayable s) {
    }
    
    //chuyen toi doi tuong dang view
    public void switchMainForm(){
        // 1 selects the week view and 2 the month view; any other value, including an out-of-range
        // stored byte, falls back to the day view.
        if(nCalType==1){
            weekForm.refresh(true);
            display.setCurrent(weekForm);
        }else if(nCalType==2){
            monthForm.updateDisplay(true);
            display.setCurrent(monthForm);
        }else{
            dayForm.refreshDisplay(true);
            display.setCurrent(dayForm);
        }
    }
    //chuyen toi tung doi tuong
    public void switchSettingForm(){
        // Settings are reloaded and every item marked dirty on each visit, so the form reflects
        // current values.
        settingForm.loadSettings();
        settingForm.markAllDirty();
        display.setCurrent(settingForm);
    }
    public void switchInfoForm(){
        infoForm.titleLabel.setText(this.getTitleNTX());
        infoForm.lunarDayLabel.setText(arrTieuDe[nCharSets][1]+" "+this.getLunarDay()+" ("+this.getLunarDayMonth()+")");
        infoForm.bodyText.setText(this.getContentNTX());
        infoForm.markAllDirty();
        display.setCurrent(infoForm);
    }
    public void switchAboutForm(){
        // The same form serves About and Help; alignment 0 is used for the about text, 1 for the
        // help notes.
        aboutForm.bodyText.setAlignment((byte)0);
        aboutForm.bodyText.setText(uniConvert.aboutText);
        aboutForm.markAllDirty();
        display.setCurrent(aboutForm);
    }
    public void switchHelpForm(){
        aboutForm.bodyText.setAlignment((byte)1);
        // The notes pass through convertText for the current charset, whereas aboutText is shown
        // unchanged.
        aboutForm.bodyText.setText(this.convertText(uniConvert.notes));
        aboutForm.markAllDirty();
        display.setCurrent(aboutForm);
    }
    //save and read data from RMS
    public void saveDataRMS() {
        try {
            // Record layout is three bytes: theme, calendar type, charset; each cast keeps only
            // the low 8 bits.
            byte [] data = new byte[3];
            data[0] = (byte)nThemes;
            data[1] = (byte)nCalType;
            data[2] = (byte)nCharSets;
            
            RecordStore rs = RecordStore.openRecordStore(LunarCalendar.conAppName,true);
            // The store holds a single record; the first save adds it, which in RMS receives ID 1,
            // and later saves overwrite record 1.
            if( rs.getNumRecords()==0 ){
                rs.addRecord(data,0,data.length);
            } else {
                rs.setRecord(1,data,0,data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }
    /**
     * A record store error is swallowed, leaving the current field values in place.
     */
    public void readDataRMS() {
        try {
            RecordStore rs = RecordStore.openRecordStore(LunarCalendar.conAppName,true);
            byte [] data;
            
            if( rs.getNumRecords()!=0 && rs.getRecord(1)!=null ) {
                data = rs.getRecord(1);
                // Only a record of exactly three bytes is applied; anything else keeps the
                // defaults.
                if( data.length==3 ){
                    nThemes = data[0];
                    nCalType = data[1];
                    nCharSets = data[2];
                }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }
    //thiet lap cac tham so
    public void refreshThemes(){
        this.refreshThemes(nThemes);
    }
    /**
     * Each form first takes the theme index, then recomputes its layout or colours from it.
     */
    public void refreshThemes(int themesType){
        dayForm.applyTheme(themesType);
        dayForm.layoutComponents();
        weekForm.applyTheme(themesType);
        weekForm.updateLayout();
        monthForm.applyTheme(themesType);
        monthForm.refreshColors();
        settingForm.applyTheme(themesType);
        settingForm.applyColors();
        infoForm.applyTheme(themesType);
        infoForm.syncColors();
        aboutForm.applyTheme(themesType);
        aboutForm.syncColors();
    }
    
    public void setCharSets(){
        this.setCharSets(nCharSets);
    }
    /**
     * Every label comes from row charSetType of arrTieuDe or arrNhanNut; arrTieuDe needs at least
     * 8 entries and arrNhanNut at least 18, since indices 7 and 17 are read.
     */
    public void setCharSets(int charSetType){
        dayForm.titleLabel.setText(arrTieuDe[charSetType][7]);
        weekForm.titleLabel.setText(arrTieuDe[charSetType][7]);
        monthForm.titleLabel.setText(arrTieuDe[charSetType][7]);
        settingForm.titleLabel.setText(arrTieuDe[charSetType][7]);
        aboutForm.titleLabel.setText(arrTieuDe[charSetType][7]);
        
        menuList.setLeftLabel(arrNhanNut[charSetType][0]);
        menuList.setRightLabel(arrNhanNut[charSetType][1]);
        menuList.setItem(0,arrNhanNut[charSetType][12]);
        menuList.setItem(1,arrNhanNut[charSetType][13]);
        menuList.setItem(2,arrNhanNut[charSetType][14]);
        menuList.setItem(3,arrNhanNut[charSetType][15]);
        menuList.setItem(4,arrNhanNut[charSetType][16]);
        
        weekForm.dayGrid.setHeaderTexts(arrTieuDe[charSetType][1],arrTieuDe[charSetType][3],arrTieuDe[charSetType][4]);
        
        settingForm.leftLabel.setText(arrNhanNut[charSetType][0]);
        settingForm.rightLabel.setText(arrNhanNut[charSetType][1]);
        settingForm.themeHeader.setText(arrNhanNut[charSetType][2]);
        settingForm.backLightHeader.setText(arrNhanNut[charSetType][3]);
        settingForm.themeChoice.setItem(0,arrNhanNut[charSetType][6]);
        settingForm.themeChoice.setItem(1,arrNhanNut[charSetType][7]);
        settingForm.themeChoice.setItem(2,arrNhanNut[charSetType][8]);
        settingForm.themeChoice.setItem(3,arrNhanNut[charSetType][9]);
        settingForm.themeChoice.setItem(4,arrNhanNut[charSetType][10]);
        settingForm.calTypeHeader.setText(arrNhanNut[charSetType][5]);
        // The three calendar-type choices reuse arrTieuDe entries 1 to 3, the same order as
        // nCalType 0 to 2.
        settingForm.calTypeChoice.setItem(0,arrTieuDe[charSetType][1]);
        settingForm.calTypeChoice.setItem(1,arrTieuDe[charSetType][2]);
        settingForm.calTypeChoice.setItem(2,arrTieuDe[charSetType][3]);
        settingForm.charSetHeader.setText(arrNhanNut[charSetType][4]);
        // Only item 0 of the charset choice is relabelled here.
        settingForm.charSetChoice.setItem(0,arrNhanNut[charSetType][11]);
        infoForm.backLabel.setText(arrNhanNut[charSetType][17]);
        aboutForm.backLabel.setText(arrNhanNut[charSetType][17]);
    }
    
    //nap du lieu tu LunarCalendar.lmq cho ca 3 bang ma
    private void loadResources(){
        // The UniConvert constructor fills these ten slots: 0 is the NTX index, 1 to 7 the encoded
        // tables, 8 the term digits and 9 the year table.
        String [] tmpOutput = new String[10];
        try{
            InputStream is = this.getClass().getResourceAsStream("LunarCalendar.lmq");
            // The first 14 bytes are read as a header and passed separately; the stream,
            // positioned after them, then goes to the UniConvert constructor.
            byte[] arrLMQ = new byte[14];
            is.read(arrLMQ);
            uniConvert = new UniConvert(is, arrLMQ,tmpOutput);
            is.close();
            arrNTXIndex = UniConvert.split(tmpOutput[0], ",");
            
            String strTmp;
            arrTieuDe = new String[3][];
            // Each table is decoded once, then split three ways: row 0 with convertCharSet true,
            // row 1 with false, row 2 the decoded text as is; the six tables below follow the same
            // scheme.
            strTmp = uniConvert.decode(tmpOutput[1]);
            arrTieuDe[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrTieuDe[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrTieuDe[2] = UniConvert.split(strTmp, ",");
            
            arrChuSo = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[2]);
            arrChuSo[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrChuSo[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrChuSo[2] = UniConvert.split(strTmp, ",");
            arrChi = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[3]);
            arrChi[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrChi[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrChi[2] = UniConvert.split(strTmp, ",");
            arrCan = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[4]);
            arrCan[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrCan[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrCan[2] = UniConvert.split(strTmp, ",");
            arrTietKhi = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[5]);
            arrTietKhi[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrTietKhi[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrTietKhi[2] = UniConvert.split(strTmp, ",");
            arrTrungKhi = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[6]);
            arrTrungKhi[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrTrungKhi[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrTrungKhi[2] = UniConvert.split(strTmp, ",");
            arrNhanNut = new String[3][];
            strTmp = uniConvert.decode(tmpOutput[7]);
            arrNhanNut[0] = UniConvert.split(uniConvert.convertCharSet(strTmp, true),",");
            arrNhanNut[1] = UniConvert.split(uniConvert.convertCharSet(strTmp, false),",");
            arrNhanNut[2] = UniConvert.split(strTmp, ",");
            // The term digits and year table are kept as read, without decoding.
            sTTK = tmpOutput[8];
            
            curDate.yearTable = tmpOutput[9];
        }catch(Exception ex){
            destroyApp(true);
            notifyDestroyed();
        }
    }
    private String convertText(String input){
        return this.convertForCharSet(input,nCharSets);
    }
    /**
     * Index 0 and 1 choose the two convertCharSet variants and 2 the plain decoded text; any other
     * index is treated like 0.
     */
    private String convertForCharSet(String input,int indexCharSet){
        if(indexCharSet==0)
            return uniConvert.convertCharSet(uniConvert.decode(input), true);
        else if(indexCharSet==1)
            return uniConvert.convertCharSet(uniConvert.decode(input), false);
        else if(indexCharSet==2)
            return uniConvert.decode(input);
        return uniConvert.convertCharSet(uniConvert.decode(input), true);
    }
    public String getDayOfWeek() {
        // A weekday of 1 or less uses arrChuSo entry 0 alone; otherwise weekday 3 gives arrTieuDe
        // entry 0, a space, then arrChuSo entry 3.
        if (curDate.weekday() <= 1){
            return arrChuSo[nCharSets][0];
        }else{
            return arrTieuDe[nCharSets][0] +" "+arrChuSo[nCharSets][curDate.weekday()];
        }
    }
    
    public String getMonth(){
        // Trailing spaces keep the width fixed: month 9 gets three spaces and month 10 two, so
        // both strings have the same length.
        if(curDate.month<10)
            return arrTieuDe[nCharSets][3]+" "+ curDate.month +"   ";
        else
            return arrTieuDe[nCharSets][3]+" "+ curDate.month +"  ";
    }
    public String getYear(){
        return arrTieuDe[nCharSets][4]+" "+ curDate.year;
    }
    public String getContent(){
        // The term name is appended only when isTietTrungKhi agrees that the solar day is a term
        // day, so getTietTrungKhi would not return an empty string here.
        if (this.isTietTrungKhi()) {
            return this.getLunarDay()+" - "+this.getTietTrungKhi();
        }
        else{
            return this.getLunarDay();
        }
    }
    public String getLunarDay() {
        // The stem selects the arrCan entry and the branch the arrChi entry, both in the current
        // charset row.
        return arrCan[nCharSets][curDate.getDayStem()]+" "+ arrChi[nCharSets][curDate.getDayBranch()];
    }
    public String getLunarMonth() {
        String str = arrCan[nCharSets][curDate.getMonthStem()] +" "+ arrChi[nCharSets][curDate.getMonthBranch()];
        // A leap month is marked with "(n)" here and with a bare "n" in getLunarDayMonth.
        if(curDate.isLeapMonth)
            str +="(n)";
        return str;
    }
    public String getLunarYear() {
        return arrCan[nCharSets][curDate.getYearStem()]+" "+ arrChi[nCharSets][curDate.getYearBranch()];
    }
    public String getLunarDayMonth(){
        String ds = curDate.dayOfMonth +"/"+ curDate.monthIndex;
        if(curDate.isLeapMonth)
            ds += "n";
        return ds;
    }
    /**
     * The term digit at monthIndex is compared directly with the solar day, and the next digit plus
     * 15 is compared with it as well. Digits "5" and "3" match day 5 or 18. A non-digit
     * character throws NumberFormatException, which is not caught here.
     */
    public String getTietTrungKhi() {
        int idTiet  = curDate.termIndex();
        int idTrung = idTiet + 1;
        int idx = Integer.parseInt(sTTK.substring(idTiet,idTiet+1));
        if (curDate.day == idx){
            // Both term tables are indexed by solar month minus one, so month 1 reads entry 0.
            return arrTietKhi[nCharSets][curDate.month-1];
        }
        idx = Integer.parseInt(sTTK.substring(idTrung,idTrung+1)) + 15;
        if (curDate.day == idx)
            return arrTrungKhi[nCharSets][curDate.month-1];
        return "";
    }
    public boolean isTietTrungKhi() {
        // Repeats the parsing of getTietTrungKhi, so the two methods agree on which days count as
        // term days.
        int idTiet  = curDate.termIndex();
        int idTrung = idTiet + 1;
        int idx = Integer.parseInt(sTTK.substring(idTiet,idTiet+1));
        int idx2 = Integer.parseInt(sTTK.substring(idTrung,idTrung+1)) + 15;
        if (curDate.day == idx){
            return true;
        }
        if (curDate.day == idx2)
            return true;
        return false;
    }
    public String getTitleNTX(){
        // arrChuSo is indexed by the month here, so it needs an entry for each month 1 to 12.
        String title0 = arrTieuDe[nCharSets][3] + " " +arrChuSo[nCharSets][curDate.month];
        // The day branch selects the arrChi name shown after arrTieuDe entry 1.
        String title1 = arrTieuDe[nCharSets][1] + " " +arrChi[nCharSets][curDate.getDayBranch()];
        return title0+" - "+title1;
    }
    public String getContentNTX(){
        try{
            InputStream is = this.getClass().getResourceAsStream("LunarCalendar.ntx");
            // Entries month-1 and month are the start and end byte offsets of the record.
            // For example, month 3 reads from offset index[2] up to index[3], so arrNTXIndex
            // needs one more entry than the largest month.
            int iStart = Integer.parseInt(arrNTXIndex[curDate.month-1]);
            int iEnd   = Integer.parseInt(arrNTXIndex[curDate.month]);
            int length = iEnd - iStart;
            String sContent;
            
            // Skipping to iStart and then reading length bytes pulls out only the current month's
            // record.
            is.skip(iStart);
            sContent = uniConvert.decode(new String(uniConvert.readBytes(is,length)));
            is.close();
            
            //get theo chi
            int idx1 = iStart;
            int idx2 = 0;
            // The loop runs getDayBranch()+1 times; each pass moves idx1 one past the previous '|'
            // and idx2 to the next one, so branch 0 selects the text from index 1 to the first
            // '|', and branch 2 the text between the second and third '|'.
            for(int i=curDate.getDayBranch();i>=0;i--){
                idx1 = idx2+1;
                idx2 = sContent.indexOf("|",idx1);
            }
            sContent = sContent.substring(idx1,idx2);
            
            //xu ly tieu de + noi dung
            if(nCharSets==2) sContent = uniConvert.decode(sContent);
            else if(nCharSets==0) sContent = uniConvert.convertCharSet(uniConvert.decode(sContent),true);
            else sContent = uniConvert.convertCharSet(uniConvert.decode(sContent),false);
            // Inline markers become line breaks: '@' an indented line, '#' a dash item, '$' a
            // starred line, matching the "* " added in front.
            sContent = uniConvert.replaceAll(sContent,"@","\n  ");
            sContent = uniConvert.replaceAll(sContent,"#","\n - ");
            sContent = uniConvert.replaceAll(sContent,"$","\n* ");
            
            //ket qua
            sContent = "* " + sContent;
            return sContent;
        }catch(Exception ex){
        }
        return "";
    }
}
