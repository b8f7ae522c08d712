/*
 * Stand-in for the installer engine's services of a wizard: the services by name, the services of
 * the product installers it includes, and the string resolver: $P(bean.prop) reads a property of
 * a product bean ($P(prop): of the product tree's root), $W(bean.prop) a property of a wizard bean,
 * $L(bundle,key) a resource bundle's text, and $NAME(argument) a method registered under NAME; and
 * the installer's log.
 */
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.StringResolverException;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.exitcode.ExitCodeService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.ui.ChoiceComponent;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class WizardServices
{
    /** A method of the string resolver, registered under its name. */
    public interface ResolverMethod
    {
        String resolve(String argument) throws Exception;
    }

    private static final Pattern MACRO = Pattern.compile("\\$(\\w+)\\(([^()$]*)\\)");

    private Wizard _wizard;
    private Hashtable _services = new Hashtable();
    private Hashtable _resolvers = new Hashtable();

    public WizardServices(Wizard wizard, ExitCodeService exitCode)
    {
        _wizard = wizard;
        _services.put("fileService", new FileService());
        _services.put("exitCodeService", exitCode);
        _services.put("win32RegistryService", new Win32RegistryService());
        _services.put("systemUtilService", new SystemUtilService());
        _services.put("productService", new ProductService(wizard));
    }

    public Wizard getWizard()
    {
        return _wizard;
    }

    public Object getService(String name) throws ServiceException
    {
        Object service = _services.get(name);
        if (service == null)
            throw new ServiceException("No service " + name);
        return service;
    }

    /** The services of the included product installer of the path; a ServiceException when it is missing. */
    public WizardServices getWizardServices(String installerPath) throws ServiceException
    {
        Wizard wizard = _wizard.getSubWizard(installerPath);
        if (wizard == null)
            throw new ServiceException("No product installer " + installerPath);
        return wizard.getServices();
    }

    public void addResolverMethod(String name, ResolverMethod method)
    {
        _resolvers.put(name, method);
    }

    /** The text with each expression it can resolve replaced; what it cannot stays as written. */
    public String resolveString(String text)
    {
        for (int pass = 0; text != null && pass < 10; pass++)
        {
            Matcher m = MACRO.matcher(text);
            StringBuffer out = new StringBuffer();
            boolean changed = false;
            while (m.find())
            {
                String value = resolve(m.group(1), m.group(2));
                changed |= value != null;
                m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
            }
            m.appendTail(out);
            if (!changed)
                break;
            text = out.toString();
        }
        return text;
    }

    /** The text resolved; a StringResolverException when an expression in it cannot be resolved. */
    public String resolveStringWithValidation(String text) throws StringResolverException
    {
        String resolved = resolveString(text);
        if (resolved != null && MACRO.matcher(resolved).find())
            throw new StringResolverException("Cannot resolve " + resolved);
        return resolved;
    }

    /** The installer's log (standard error): the message of the type from the source (an object or its class). */
    public void logEvent(Object source, String type, Object message)
    {
        Class from = source instanceof Class ? (Class) source : source.getClass();
        System.err.println(type + ": " + from.getName() + ": " + message);
    }

    private String resolve(String method, String argument)
    {
        try
        {
            int dot = argument.lastIndexOf('.');
            Object value;
            if (method.equals("L"))
                value = ResourceBundle.getBundle(argument.substring(0, argument.indexOf(',')).trim())
                        .getString(argument.substring(argument.indexOf(',') + 1).trim());
            else if (method.equals("P"))
                value = property(dot < 0 ? _wizard.getProductTree() : _wizard.getProductTree().getBean(argument.substring(0, dot)),
                                 argument.substring(dot + 1));
            else if (method.equals("W"))
                value = property(_wizard.getWizardTree().getBean(argument.substring(0, dot)), argument.substring(dot + 1));
            else
                value = ((ResolverMethod) _resolvers.get(method)).resolve(argument);
            return value == null ? "" : value.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static Object property(Object bean, String name) throws Exception
    {
        PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++)
            if (properties[i].getName().equals(name) && properties[i].getReadMethod() != null)
                return properties[i].getReadMethod().invoke(bean);
        throw new NoSuchFieldException(name);
    }

    /**
     * Asks the user to choose one of the options and returns the chosen text. Silent mode (no user
     * interface) gives the default; the GUI asks in a dialog; the console prints the title, the
     * message and the numbered options, then reads a line: the number of an option, or an empty
     * line (or the end of the input) for the default.
     */
    public Object getUserInput(String title, String message, String[] options, String defaultOption)
    {
        Object ui = _wizard.getUI();
        if (ui == null)
            return defaultOption;
        if (!(ui instanceof ConsoleWizardUI))
        {
            Object answer = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, null,
                                                        options, defaultOption);
            return answer == null ? defaultOption : answer;
        }
        TTYDisplay.print(title);
        TTYDisplay.print(message);
        ChoiceComponent choice = new ChoiceComponent(options, Arrays.asList(options).indexOf(defaultOption));
        choice.consoleInteraction();
        return choice.getSelectedItem();
    }
}
