package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This action writes out the options file built from the
 * properties of the beans in the wizard tree.
 */
public class WriteOptionsFile extends WizardAction {
private static final Category LOG = Category.getInstance
				     (WriteOptionsFile.class.getName());


    /**
     * This default path is used unless the "fileName" property is set.
     */
    protected String _fileName = "/tmp/options.sis";
    public static final String FILE_NAME = "fileName";

    public void execute(WizardBeanEvent ev) {
	WizardTree tree = super.getWizardTree();
        Enumeration beans = tree.children(tree.getRoot());
	// Only the direct children of the tree root are examined, plus one level below each of them.
	writeFile(getOptions(beans));
    }

    private void writeFile (Vector options) {
	File outFile = new File(getFileName());
	try {
	    // Any exception is logged, not rethrown, so the action never fails.
	    BufferedWriter buf =
		new BufferedWriter(new FileWriter(outFile));
	    ListIterator i = options.listIterator();
	    while (i.hasNext())
		buf.write((String) i.next());
	    buf.close();
	} catch (Exception e) {
	     LOG.error("Error creating the options file.", e);
	}
    }

    /**
     * Read the properties of the given beans and return them
     * as a vector of strings in the options file format.
     */
    private Vector getOptions (Enumeration beans) {
	Vector options = new Vector();

        // Install location always comes first as a -P option, with the value quoted.
        options.add("-P installLocation=\""
		+ resolveString("$P(absoluteInstallLocation)")
		+ "\"\n");

	while (beans.hasMoreElements()) {
	    WizardBean bean = (WizardBean) beans.nextElement();

            String bid = bean.getBeanId();

	    // if there are beans underneath this node, then
	    // get the properties of each child bean
	    WizardTree wt = bean.getWizardTree();
	    int count = wt.getChildCount(bean);
	    if (count > 0) {
		for (int i = 0; i < count; i++) {
		    // The cast assumes that any bean with children is a WizardSequence. Options from child
		    // beans are keyed by the child's own bean id.
		    WizardBean b = wt.getChild(
			      (WizardSequence) bean, i);
		    bid = b.getBeanId();
		    Vector props = getBeanPropertyValues(b, bid);
		    Enumeration list = props.elements();
		    while (list.hasMoreElements()) {
			String opt = (String) list.nextElement(); 
			options.add("-W " + opt);
			LOG.debug("Option: -W " + opt);
		    }
		}
	    } else { // if only one bean, then get its properties
		Vector props = getBeanPropertyValues(bean, bid);
		Enumeration list = props.elements();
		while (list.hasMoreElements()) {
		    String opt = (String) list.nextElement(); 
		    options.add("-W " + opt);
		    LOG.debug("BeanOption: -W " + opt);
		}
	    }
        }

	return options;
    }

    private Vector getBeanPropertyValues (WizardBean bean, String bid) {
	Vector vec = new Vector();
	try {
	    Class bc = bean.getClass();
            Method[] methods = bc.getMethods();
            String name;
            for (int i = 0; i < methods.length; i++) {
		name = methods[i].getName();
		// Every public no-argument getter or is-method, inherited ones included, is treated as a
		// property.
		if (name.startsWith("get") || name.startsWith("is")) {
		    Method m;
		    String propertyName;
                    Object propertyValue = null;
		    try {
			// A method that needs arguments or throws is skipped silently, because propertyValue stays
			// null.
			m = bc.getMethod(name, null);
			propertyValue = m.invoke(bean, null);
		    } catch (Exception e) {
		    }
		    if (name.startsWith("get"))
			propertyName = name.substring(3);
		    else
			propertyName = name.substring(2);
		    // The property name is the method name without its prefix, with the first letter
		    // lowercased. For example, getFileName gives fileName.
		    propertyName = propertyName.substring(0, 1).toLowerCase() +
			   propertyName.substring(1);
		    // Only non-empty String, Boolean and Integer values are written. For example:
		    // myBean.fileName="/tmp/x" for a string, and myBean.enabled=true for other types.
		    if ((propertyValue != null) &&
			(propertyValue.toString().length() > 0) &&
			((propertyValue instanceof String) ||
			 (propertyValue instanceof Boolean) ||
			 (propertyValue instanceof Integer))) {
			String option = bid + "." + propertyName;
			if (propertyValue instanceof String)
			    option = option + "=\"" + propertyValue + "\"\n";
			else
			    option = option + "=" + propertyValue + "\n";
			vec.add(option);
		    }
		}
	    }
	} catch (Exception e) {
	    LOG.error("Error reading the properties.", e);
	}
	return vec;
    }

    public void build (WizardBuilderSupport builder) {
	try {
	    builder.putPackage("com.sybase.sis.lang");
	} catch (Exception e) {
	    builder.logEvent(this, "err", e.getMessage());
	}
    }

    public String getFileName () {
	return _fileName;
    }

    public void setFileName (String s) {
	_fileName = s;
    }
}
