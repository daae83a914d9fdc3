/*
 * Persists Person records as an XML document in a file on external storage and reads them back
 * with a pull parser. savePayList and loadPayList reuse this format to cache a list of PayVO:
 * PreferenceUtil encodes the whole list into the name field of a single Person, and loading
 * decodes the name of the first Person parsed. addPerson, removePerson and updatePerson each read
 * the full list, change it in memory, delete the file and rewrite every record, so every change
 * costs a full read and write.
 */
package com.zenvatec.smart.dao;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.zenvatec.smart.util.AppConstants;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.vo.PayVO;
import com.zenvatec.smart.vo.Person;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PersonStore {

    /**
     * 缓存支付数据
     */
    public static boolean savePayList(List<PayVO> list) {
        File file = new File(AppConstants.DATA_FILE_PATH);
        if(file != null)
            file.delete();

        Person person = new Person();
        // Only the name field carries data here; id and age keep whatever Person defaults to, and
        // writePersons still writes them.
        person.setName(PreferenceUtil.encodeObject(list));

        List<Person> persons = new ArrayList<Person>();
        persons.add(person);
        try {
            writePersons(persons);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while writing is printed and reported as false instead of being thrown.
        return false;
    }

    /**
     * 获取支付数据
     */
    public static List<PayVO> loadPayList() {
        String path = AppConstants.DATA_FILE_PATH;

        File file = new File(path);
        // A missing file yields null, not an empty list, so callers must check for null.
        if(!file.exists())
            return null;

        List<Person> persons = null;
        try {
            persons = parsePersons(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure and a document with no person records also end here as null.
        if(persons == null || persons.size() == 0)
            return null;
        else {
            Person person = persons.get(0);
            // The cast is unchecked; the decoded object is assumed to be the list written by
            // savePayList.
            return (List<PayVO>)PreferenceUtil.decodeObject(person.getName());
        }
    }

    public static void addPerson(Person p, String path) throws Exception {
        File file = new File(path);

        List<Person> persons = null;
        try {
            // FileNotFoundException means no data file exists yet, so a new list holding only p is
            // written and the method returns; any other parse error propagates to the caller.
            persons = parsePersons(path);
        } catch (FileNotFoundException e) {
            Log.d("c700", "data FileNotFoundException ! new ...");
            persons = new ArrayList<Person>();
            persons.add(p);
            writePersons(persons);
            e.printStackTrace();
            return;
        }
        persons.add(p);
        // The old file is removed before the whole list, with p appended, is rewritten.
        file.delete(); // 删除旧文件
        writePersons(persons);
    }

    public void removePerson(int id,String path) throws Exception{
        File file = new File(path);

        List<Person> persons = null;
        try {
            persons = parsePersons(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Person p = null;
        // When several records share the id, the last match is the one removed; when none matches,
        // p stays null and the list is rewritten unchanged.
        for(Person person:persons)
        {
            if(person.getId()==id) {
                p = person;
            }
        }
        persons.remove(p);
        file.delete();
        writePersons(persons);
    }

    public void updatePerson(Person newp,String path) throws Exception{
        File file = new File(path);

        List<Person> persons = null;
        try {
            persons = parsePersons(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Person p = null;
        // Uses the same lookup as removePerson: the last record with newp's id is dropped and newp
        // is appended, so the updated record moves to the end of the file; without a match, newp
        // is simply added.
        for(Person person:persons)
        {
            if(person.getId()==newp.getId()) {
                p = person;
            }
        }
        persons.remove(p);
        persons.add(newp);

        file.delete();
        writePersons(persons);
    }



    public static void writePersons(List<Person> persons) throws Exception{

        // The directory is created first because FileOutputStream cannot open a file whose parent
        // directory is missing.
        PreferenceUtil.createDirectory(Environment.getExternalStorageDirectory()
                .toString() + "/Android/data/.cawws_qg/");

        File file = new File(Environment.getExternalStorageDirectory()
                .toString() + "/Android/data/.cawws_qg/", "system.dat");
        FileOutputStream outputStream = new FileOutputStream(file);
        XmlSerializer serializer = Xml.newSerializer();

        serializer.setOutput(outputStream, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "persons");

        // Each record becomes a person element with id as its attribute and name and age as child
        // elements; parsePersons reads id as the first attribute.
        for(Person p:persons)
        {
            serializer.startTag(null, "person");

            serializer.attribute(null, "id", p.getId()+"");
            serializer.startTag(null, "name");
            serializer.text(p.getName());
            serializer.endTag(null, "name");

            serializer.startTag(null, "age");
            // Numbers are written as decimal text through string concatenation and read back with
            // Integer.valueOf.
            serializer.text(p.getAge()+"");
            serializer.endTag(null, "age");

            serializer.endTag(null,"person");
        }

        serializer.endTag(null, "persons");
        serializer.endDocument();
        outputStream.flush();
        outputStream.close();
    }

    /**
     * @param xml
     *            将指定的 XML 文件解析为 Person 列表
     */
    public static List<Person> parsePersons(String xml) throws Exception {
        List<Person> persons = null;
        FileInputStream inputStream = new FileInputStream(xml);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        // Walks events until END_DOCUMENT: the list is created at START_DOCUMENT, and p holds the
        // record being built between its person start and end tags.
        int i = parser.getEventType();
        Person p = null;
        while (i != XmlPullParser.END_DOCUMENT) {
            switch (i) {
                case XmlPullParser.START_DOCUMENT:
                    persons = new ArrayList<Person>();
                    break;
                case XmlPullParser.START_TAG:
                    if("person".equals(parser.getName())){
                        // Integer.valueOf throws NumberFormatException on a non-numeric id, which
                        // aborts the whole parse.
                        int id = Integer.valueOf(parser.getAttributeValue(0));
                        p = new Person();
                        p.setId(id);
                    }
                    if("name".equals(parser.getName())){

                        // nextText reads the element's text and moves to its end tag, so name and
                        // age must be plain text elements.
                        p.setName(parser.nextText());
                    }
                    if("age".equals(parser.getName())){

                        p.setAge(Integer.valueOf(parser.nextText()));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if("person".equals(parser.getName())){
                        // Records are appended in file order, so index 0 is the first person in
                        // the file, which is the one loadPayList decodes.
                        persons.add(p);
                        p = null;
                    }
                    break;

            }
            i = parser.next();

        }

        return persons;
    }
}
