package com.sybase.sis.wizardbean;

import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.sybase.sis.install.InstallableFeature;
import com.sybase.sis.install.InstallableObject;
import com.sybase.sis.install.InstallableProduct;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.LabelComponent;
import com.sybase.sis.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Category;

/**
* This class shows the user what their choices were (ie: what will be
* installed.)
*/
public class InstallationSummaryPanel extends com.installshield.wizardx.panels.ExtendedWizardPanel
{
   /** Used to log messages */
   private static final Category LOG =
      Category.getInstance(InstallationSummaryPanel.class.getName());

   protected javax.swing.JTable    _productSummaryTable = null;
   protected javax.swing.JTable    _partitionSpaceTable = null;
   protected javax.swing.JScrollPane _scroller           = null;
   protected javax.swing.JScrollPane _partitionScroller  = null;
   protected Hashtable             _bytesRequiredTable;
   protected StringBuffer          _spaceErrors         = null;
   protected boolean               _errorsDetected     = false;
   protected Vector                _rowsWithErrors     = null;
   protected com.installshield.wizard.service.file.FileService _fileService = null;
   private boolean                 _isAIX              = false;
   protected javax.swing.JPanel    _subPanel           = null;

   private boolean                 _autoCalc    = true;
   public static final String PROPERTY_AUTO_CALC = "autoCalculateTempSpace";
   private int                     _tempSpaceMB = 250;
   public static final String      PROPERTY_TEMP_SPACE_OVERRIDE = "tempSpaceOverrideInMB";


   public InstallationSummaryPanel()
   {
      _isAIX = System.getProperty("os.name").equalsIgnoreCase("AIX");
   }
   
   protected void initialize()
   {
      super.initialize();

      if (isConsoleInteraction())
      {
         //Build the description from the installable products
         StringBuffer description = new StringBuffer();

         InstallableProduct[] installables = calculateInstallableProducts();

         for (int i = 0; i < installables.length; i++)
         {
            int TABS = 7;

            description.append("\n" + getTabbedLine(installables[i].getDisplayName(), installables[i].getReadableSize(), TABS) + "\n");

            InstallableFeature[] features = installables[i].getFeatureList();
            for (int n = 0; n < features.length; n++)
            {
               if (features[n].isSelected())
               {
                  description.append("\t" + getTabbedLine(features[n].getDisplayName(), features[n].getReadableSize(), TABS - 1)
                     + "\n");
               }
            }
         }

         LabelComponent label = new LabelComponent(description.toString());
         getContentPane().add(label);
      }

      LOG.debug("System is " + System.getProperty("os.name"));
   }

   public void execute(WizardBeanEvent evt)
   {
      super.execute(evt);

      //Check disk space when there is no user interface (silent install)
      if (null == evt.getUserInterface())
      {
         loadSizeInfo();
         if (_errorsDetected)
            getWizard().exit(1, new String(_spaceErrors));
      }
   }

   /** This method calculates the necessary statistics to check available disk
    *  partition space.
    */
   private void loadSizeInfo()
   {
      //Partition space is not calculated on AIX
      if (_isAIX)
      {
         LOG.debug("This is AIX. loadSizeInfo() doesn't work here");
         return;
      }

      com.installshield.util.FileUtils fileUtils = new com.installshield.util.FileUtils();
      InstallableProduct[] installables          = null;
      long bytesRequired                         = 0;
      String partitionName                       = null;
      _errorsDetected                            = false;
      _rowsWithErrors                            = null;
      _spaceErrors                               = new StringBuffer("");

      //Get the _fileService
      try {
         _fileService = (com.installshield.wizard.service.file.FileService)
            getServices().getService("fileService");
      }
      catch (com.installshield.wizard.service.ServiceException exc)
      {
         LOG.error(exc.getLocalizedMessage(), exc);
         _errorsDetected = true;
         return;
      }

      //Let's see what partitions are available to this system
      String[] PARTITION_NAMES = null;

      try {
         PARTITION_NAMES = _fileService.getPartitionNames();
      }
      catch (com.installshield.wizard.service.ServiceException exc)
      {
         LOG.error(exc.getLocalizedMessage(), exc);
         _errorsDetected = true;
         return;
      }

      //Get the temp space and add it to the table
      String tempDir = fileUtils.getTempDir();

      _bytesRequiredTable = new Hashtable(10);

      //Tally up the space required for the installer panels' classes
      Object propVal       = null;
      long productBytes    = 0;
      String[] REF_NAMES   = PropertyInspector.getAllProductReferenceBeanIds(super.getServices());
      for (int i = 0; i < REF_NAMES.length; i++)
      {
         //Weed out panels which are not marked for selection
         propVal = PropertyInspector.inspectProperty(REF_NAMES[i], "active", "P", super.getServices());
         if (propVal.equals("true"))
         {
            Wizard wizard = PropertyInspector.getSubWizard(PropertyInspector.inspectProperty(REF_NAMES[i], "installer",
               "P", super.getServices()), super.getWizard());
            if (wizard == null)
            {
               LOG.error("InstallationSummaryPanel.loadSizeInfo(): getSubWizard() returned null for bean: " + REF_NAMES[i]);
               _errorsDetected = true;
               break;
            }
            InstallableObject ProdRefObj = InstallableProduct.generateInstallableProduct(wizard);
            if (ProdRefObj == null)
            {
               LOG.error("InstallationSummaryPanel.loadSizeInfo(): InstallableProduct.generateInstallableProduct() returned null for bean: " + REF_NAMES[i]);
               _errorsDetected = true;
               break;
            }
            RequiredBytesTable bytesTable = ProdRefObj.getSizeByPath();
            if (bytesTable != null)
            {
               Enumeration paths = bytesTable.locations();
               while (paths.hasMoreElements())
               {
                  String path = (String)paths.nextElement();
                  partitionName = FileUtils.getPartitionName(path, PARTITION_NAMES);
                  bytesRequired = bytesTable.getBytes(path);

                  AddBytesRequired(partitionName, bytesRequired, false);
                  productBytes += bytesRequired;
               }
            }
         }
      }

      //Now add the temp space
      long tempSpaceBytes = _autoCalc ? productBytes : (_tempSpaceMB * 1024L * 1024L);
      partitionName = FileUtils.getPartitionName(tempDir, PARTITION_NAMES);
      AddBytesRequired(partitionName, tempSpaceBytes, true);

      //Finally, let's see how much space we've got.
      checkIfSpaceAvailable();
   }

   /**
   * This method adds 'bytes' to the bytes required in the partition named
   * by 'String partitionName'.  If no entry exists for the partition,
   * then a new entry is added.
   */
   private void AddBytesRequired(String partitionName, long bytes, boolean hasTempSpace)
   {
      RequiredBytes requiredBytes =
         (RequiredBytes)_bytesRequiredTable.get(partitionName);

      if (null != requiredBytes)
      {
         requiredBytes.incrBytes(bytes);
         if (hasTempSpace)
         {
            requiredBytes.setIsTempSpace(true);
         }
         _bytesRequiredTable.remove(partitionName);
         _bytesRequiredTable.put(partitionName, requiredBytes);
      } else {

         requiredBytes = new RequiredBytes(partitionName, bytes, hasTempSpace);

         _bytesRequiredTable.put(partitionName, requiredBytes);
      }

      return;
   }

   protected void checkIfSpaceAvailable()
   {
      _rowsWithErrors = new Vector();
      RequiredBytes requiredBytes = null;
      Enumeration enumRequiredBytes = _bytesRequiredTable.elements();
      int errorCount = 0;

      for (int i = 0; enumRequiredBytes.hasMoreElements(); i++)
      {
         requiredBytes = (RequiredBytes)enumRequiredBytes.nextElement();
         long requiredSpace = requiredBytes.getBytesRequired();
         long availableSpace = requiredBytes.getBytesAvailable();

         if (requiredSpace > availableSpace)
         {
            _errorsDetected = true;
            errorCount++;
            _rowsWithErrors.add(new Integer(i));
            String partitionName = requiredBytes.getPartitionName();

            if (errorCount > 1)
               _spaceErrors.append(";");

            _spaceErrors.append(SISResourceGetter.getFormatted("DiskspaceError",
               new Object[]{new String(partitionName), new Long(requiredSpace), new Long(availableSpace)}));
         }
      }

      return;
   }

   /**
   * This method returns the button labeled as 'Next'
   */
   protected Component findNextButton()
   {
      return ((com.installshield.wizard.awt.AWTWizardUI)super.getWizard().getUI()).getNavigationController().next();
   }

   public boolean entered(WizardBeanEvent evt)
   {
      if (_errorsDetected)
      {
         if (super.isConsoleInteraction())
         {
            TTYDisplay.print(SISResourceGetter.getString("disk_space_error"));
         } else {
            JOptionPane.showMessageDialog(null, SISResourceGetter.getString("disk_space_error"));
         }
      }

      if (!isConsoleInteraction())
         refreshContentPane();

      return true;
   }

   public void consoleInteraction(WizardBeanEvent evt)
   {
      super.consoleInteraction(evt);
   }

   public boolean queryEnter(WizardBeanEvent evt)
   {
      //Update fields when there is a user interface
      if (null != evt.getUserInterface())
      {
         // Collect data
         InstallableProduct[] installables = calculateInstallableProducts();

         // Calculate disk space
         loadSizeInfo();

         if (!(getWizard().getUI() instanceof ConsoleWizardUI))
         {
            super.getWizard().setTitle(this.getTitle());
            Component nextButton = findNextButton();

            DefaultTableModel model = new DefaultTableModel();
            model.addColumn(SISResourceGetter.getString("column_product_name"));
            model.addColumn(SISResourceGetter.getString("features_selected"));
            model.addColumn(SISResourceGetter.getString("column_size"));

            long totalSize = 0;
            for (int i = 0; i < installables.length; i++)
            {
               totalSize += installables[i].getSizeInBytes();
               Object row[] = null;

               // Process
               String featuresSelected = null;
               if (installables[i].getFeatureList().length == 0)
                  featuresSelected = SISResourceGetter.getString("N/A");
               else
                  featuresSelected = SISResourceGetter.getFormatted("x_out_of_x", new Object[]{new Integer(installables[i].getActiveFeatureCount()),
                     new Integer(installables[i].getFeatureList().length)});
               row = new Object[] { installables[i].getDisplayName(), featuresSelected,
                  installables[i].getReadableSize() };
               // add data to the table
               model.addRow(row);
            }
            model.addRow(new Object[] { "", "", "" });
            model.addRow(new Object[] { "", SISResourceGetter.getString("Total:"), com.installshield.util.FileUtils.formatSizeAsBytes(totalSize)});

            _productSummaryTable = new JTable(model);

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("column_product_name"))
               .setCellRenderer(new StringCellRenderer(this));

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("column_product_name"))
               .setCellEditor(new StringCellEditor());

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("features_selected"))
               .setCellRenderer(new StringCellRenderer(this));

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("features_selected"))
               .setCellEditor(new StringCellEditor());

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("column_size"))
               .setCellRenderer(new StringCellRenderer(this));

            _productSummaryTable
               .getColumn(SISResourceGetter.getString("column_size"))
               .setCellEditor(new StringCellEditor());

            _scroller = new JScrollPane();
            _scroller.setViewportView(_productSummaryTable);
            _scroller.setPreferredSize(new Dimension(400, 200));

            _productSummaryTable.sizeColumnsToFit(-1);

            if (!_isAIX)
            {
               //Show disk space information
               DefaultTableModel diskSizeModel = new DefaultTableModel();
               diskSizeModel.addColumn(SISResourceGetter.getString("partition_name"));
               diskSizeModel.addColumn(SISResourceGetter.getString("bytes_needed"));
               diskSizeModel.addColumn(SISResourceGetter.getString("bytes_available"));

               //Add the rows
               if (_bytesRequiredTable != null)
               {
                  final java.text.NumberFormat number = java.text.NumberFormat.getInstance();
                  RequiredBytes requiredBytes = null;
                  Enumeration enumRequired = _bytesRequiredTable.elements();
                  String tempSpaceString = SISResourceGetter.getString("includes_temp_space");

                  for (int i = 0; enumRequired.hasMoreElements(); i++)
                  {
                     requiredBytes = (RequiredBytes)
                        enumRequired.nextElement();
                     long requiredSpace = requiredBytes.getBytesRequired();
                     long availableSpace = requiredBytes.getBytesAvailable();
                     boolean isTempSpace = requiredBytes.getIsTempSpace();
                     String partitionString = new
                        String(requiredBytes.getPartitionName());

                     if (isTempSpace)
                        partitionString =
                           new String(partitionString + " " + tempSpaceString);

                     diskSizeModel.addRow(new Object[]{partitionString,
                        number.format(requiredSpace),
                        number.format(availableSpace)});
                  }
               }

               _partitionSpaceTable = new JTable(diskSizeModel);

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("partition_name"))
                  .setCellRenderer(new PartitionStringCellRenderer(this));

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("partition_name"))
                  .setCellEditor(new StringCellEditor());

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("bytes_needed"))
                  .setCellRenderer(new PartitionStringCellRenderer(this));

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("bytes_needed"))
                  .setCellEditor(new StringCellEditor());

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("bytes_available"))
                  .setCellRenderer(new PartitionStringCellRenderer(this));

               _partitionSpaceTable
                  .getColumn(SISResourceGetter.getString("bytes_available"))
                  .setCellEditor(new StringCellEditor());

               _partitionScroller = new JScrollPane();
               _partitionScroller.setViewportView(_partitionSpaceTable);
               _partitionScroller.setPreferredSize(new Dimension(400, 150));

               _partitionSpaceTable.sizeColumnsToFit(-1);
            }

            //If _errorsDetected is true, then disable the next button.
            if (_errorsDetected)
            {
               nextButton.setEnabled(false);
               return true;
            } else {
               nextButton.setEnabled(true);
               return true;
            }
         }
      }
      return true;
   }

   /**
   * This method creates GUI for the class.
   */
   public void createUI(WizardBeanEvent evt)
   {
      super.createUI(evt);

      refreshContentPane();
   }


   protected void refreshContentPane()
   {
      //Remove the old interface if it exists
      if (_subPanel != null)
         super.getContentPane().remove(_subPanel);

      _subPanel = new JPanel(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));

      // add a separator to line the product summary with the other components
      // with the separator
      _subPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
                      ColumnConstraints.createHorizontalFill());

      _subPanel.add(_scroller, ColumnConstraints.createCenterAlign());

      if (!_isAIX)
         _subPanel.add(_partitionScroller, ColumnConstraints.createCenterAlign());

      super.getContentPane().add(_subPanel);
      super.getContentPane().validate();
   }


   /**
   * Build method.
   */
   public void build(WizardBuilderSupport support)
   {
      try
      {
         support.putPackage("com.sybase.sis.wizardbean.ui");
         support.putPackage("com.sybase.sis.lang");
         support.putPackage("com.sybase.sis.install");

         support.putClass("com.sybase.sis.wizardbean.InstallationSummaryPanel$StringCellEditor");
         support.putClass("com.sybase.sis.wizardbean.InstallationSummaryPanel$StringCellRenderer");
         //from disk space
         support.putClass("com.sybase.sis.wizardbean.InstallationSummaryPanel$PartitionStringCellRenderer");
         support.putClass("com.installshield.product.wizardbeans.SetupTypePanel");
         support.putClass("com.sybase.sis.wizardbean.MissingProductReferenceReporter");
         //_requiredBytes
         support.putClass("com.sybase.sis.wizardbean.InstallationSummaryPanel$RequiredBytes");
      }
      catch (java.io.IOException e)
      {
         e.printStackTrace();
         TTYDisplay.print(e.getMessage());
      }
   }

   /**
    * This method iterates through all product reference beans and
    * calculates the array of active InstallableProducts for later use by
    * the system.
    */
   protected InstallableProduct[] calculateInstallableProducts()
   {
      Vector                 vProducts               = new Vector();
      InstallableProduct     temp                    = null;
      String[]               REF_NAMES            = PropertyInspector.getAllProductReferenceBeanIds(super.getServices());
      Object                 propVal                 = null;
      Vector                 missingBeans            = new Vector();

      for (int i = 0; i < REF_NAMES.length; i++)
      {
         //Weed out panels which are not marked for selection
         propVal = PropertyInspector.inspectProperty(REF_NAMES[i], "active", "P", super.getServices());

         if (propVal.equals("true"))
         {
            Wizard wizard = PropertyInspector.getSubWizard(PropertyInspector.inspectProperty(REF_NAMES[i], "installer", "P", super.getServices()), super.getWizard());

            if (wizard != null)
            {
               temp = InstallableProduct.generateInstallableProduct(wizard);

               if (temp != null)
                  vProducts.addElement(temp);
            } else {
               MissingProductReferenceReporter.addMissingProduct(REF_NAMES[i]);
            }
         }
      }

      //If we represent a GUI installation, then report missing products.
      if (super.getWizard().getUI() instanceof com.installshield.wizard.awt.AWTWizardUI)
         MissingProductReferenceReporter.reportMissingProducts(super.getServices());

      InstallableProduct[] returnValue = new InstallableProduct[vProducts.size()];
      for (int i = 0; i < vProducts.size(); i++)
         returnValue[i] = (InstallableProduct)vProducts.elementAt(i);

      return returnValue;
   }

   private String getTabbedLine(String description, String size, int numTabs)
   {
      int actualTabs = Math.max(0, numTabs - description.length() / 8);
      String tabs;

      char chTabs[] = new char[actualTabs];
      while (actualTabs > 0)
         chTabs[--actualTabs] = '\u0009';

      tabs = new String(chTabs);

      return description + tabs + size;
   }

   //----- Class used for disk partition space calculations -------------//

   /** This class is used to hold the data used during disk partition
    *  calculations.
    */
   protected class RequiredBytes
   {
      private long    _bytesRequired;
      private long    _bytesAvailable;
      private String  _partitionName;
      private boolean _containsTempSpace;

      public RequiredBytes(String partitionName, long bytesRequired, boolean containsTempSpace)
      {
         _partitionName = new String(partitionName);
         _bytesRequired = bytesRequired;
         _containsTempSpace = containsTempSpace;
         setBytesAvailable();
      }

      private void setBytesAvailable()
      {
         if (_fileService == null)
         {
            _bytesAvailable = 0;
            LOG.error("RequiredBytes.setBytesAvailable(): Unable to calculate bytesavailable for partition " + _partitionName + ". _fileService was null");
            return;
         }

         try {
            _bytesAvailable = _fileService.getPartitionFreeSpace
               (_partitionName);
         }
         catch (com.installshield.wizard.service.ServiceException exc)
         {
            _bytesAvailable = 0;
            LOG.error("RequiredBytes.setBytesAvailable(): Unable to calculate bytesavailable for partition " + _partitionName + ". Error was: " + exc.getLocalizedMessage(), exc);
         }

      }

      public void setIsTempSpace(boolean isTempSpace)
      {
         _containsTempSpace = isTempSpace;

         return;
      }

      public boolean getIsTempSpace()
      {
         return _containsTempSpace;
      }

      public void incrBytes(long incr)
      {
         _bytesRequired += incr;
      }

      //Getters
      public String getPartitionName()
      {
         return _partitionName;
      }

      public long getBytesRequired()
      {
         return _bytesRequired;
      }

      public long getBytesAvailable()
      {
         return _bytesAvailable;
      }
   }

   /**
   *  This class is used to give String objects a color.  The color of the
   *  selected String object depends on if
   *  the partition in question is capable of holding the amount of data
   *  specified by the row in javax.swing.JTable table.
   */
   protected static class PartitionStringCellRenderer
      extends javax.swing.table.DefaultTableCellRenderer
   {
      private final InstallationSummaryPanel owner;

      protected PartitionStringCellRenderer(InstallationSummaryPanel owner)
      {
         super();

         this.owner = owner;
      }

      public java.awt.Component
      getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         java.awt.Color red = new java.awt.Color(255,0,0);
         javax.swing.JLabel comp = null;

         if (value instanceof String)
         {
            comp = (javax.swing.JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);

            //if any error rows exist, then check for error row
            if (owner._rowsWithErrors.contains(new Integer(row)))
               comp.setForeground(red);
            else
               comp.setForeground(owner._partitionSpaceTable.getForeground());

            comp.setBackground(owner._partitionSpaceTable.getBackground());

            return comp;
         } else
            return null;
      }
   }

   /**
   *  This class is used to give String objects the foreground and
   *  background colors of the product summary table.
   */
   protected static class StringCellRenderer
      extends javax.swing.table.DefaultTableCellRenderer
   {
      private final InstallationSummaryPanel owner;


      protected StringCellRenderer(InstallationSummaryPanel owner)
      {
         super();

         this.owner = owner;
      }

      public java.awt.Component
      getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         javax.swing.JLabel comp = null;

         if (value instanceof String)
         {
            comp = (javax.swing.JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);

            comp.setForeground(owner._productSummaryTable.getForeground());
            comp.setBackground(owner._productSummaryTable.getBackground());


            return comp;
         } else
            return null;
      }
   }

   /**
   *  This class is used to show the String that was selected for editing.
   */
   protected class StringCellEditor
      implements javax.swing.table.TableCellEditor
   {
      Object editedObject = null;

      public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, int row, int column)
      {
         javax.swing.JLabel comp = null;

         editedObject = value;
         if (value instanceof String)
         {
            comp = new javax.swing.JLabel((String)value);
            return comp;
         } else
         {
            return null;
         }
      }

      public void addCellEditorListener(javax.swing.event.
                                        CellEditorListener l) {}

      public void cancelCellEditing()
      {}

      public java.lang.Object getCellEditorValue()
      {
         return editedObject;
      }

      public boolean isCellEditable(java.util.EventObject tableModel)
      {
         return true;
      }

      public void removeCellEditorListener(javax.swing.event.
                                              CellEditorListener l)
      {}

      public boolean shouldSelectCell(java.util.EventObject anEvent)
      {
         return false;
      }

      public boolean stopCellEditing()
      {
         return true;
      }
   }

   /**
    * For AutoCalculateTempSpace property
    * When true the temp space is calculated from the sizes of the products
    */
   public boolean getAutoCalculateTempSpace() { return _autoCalc; }

   /**
    * For TempSpaceOverrideInMB property
    * Temp space in MB used when automatic calculation is turned off
    */
   public int getTempSpaceOverrideInMB() { return _tempSpaceMB; }

   /**
    * For AutoCalculateTempSpace property
    * When true the temp space is calculated from the sizes of the products
    */
   public void setAutoCalculateTempSpace(boolean value) { _autoCalc = value; }

   /**
    * For TempSpaceOverrideInMB property
    * Temp space in MB used when automatic calculation is turned off
    */
   public void setTempSpaceOverrideInMB(int value) { _tempSpaceMB= value; }
}
