package com.renvaren.tgv.lib.request;

/**
 * Asks the user for the value of an Excel cell: its caption, current value, maximum length
 * (0 for none), number category and the formula categories to pick from.
 */
public class TGVRequestExcelCellEdit extends TGVRequestResultEvent
{
    private final String defaultString;
    private final String caption;
    private final int maxChar;
    private final boolean readOnly;
    private final ExcelFormulaCategory[] categories;
    private final TGVRequestExcelCellCategory cellCategory;
    private String response;

    TGVRequestExcelCellEdit(final Object source, final TGVUserRequest request, final String value, final String context,
            final int maxChar, final boolean readOnly, final Object[] formulaCategories,
            final TGVRequestExcelCellCategory cellCategory)
    {
        super(source, request);
        this.defaultString = value;
        this.caption = context;
        this.maxChar = maxChar;
        this.readOnly = readOnly;
        this.cellCategory = cellCategory;
        // The engine hands the categories over as a plain Object[] built by
        // TGVRequest.createFormulaCategory, so they are copied into a typed array.
        final int n = formulaCategories != null ? formulaCategories.length : 0;
        categories = new ExcelFormulaCategory[n];
        for (int i = 0; i < n; i++) {
            categories[i] = (ExcelFormulaCategory) formulaCategories[i];
        }
    }

    public String getDefaultString()
    {
        return defaultString;
    }

    public String getCaption()
    {
        return caption;
    }

    public int getMaxChar()
    {
        return maxChar;
    }

    /**
     * A cell is edited on one line.
     */
    public boolean getMultiline()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public TGVRequestExcelCellCategory getCellCategory()
    {
        return cellCategory;
    }

    public ExcelFormulaCategory[] getCategories()
    {
        return categories;
    }

    public String getResponse()
    {
        return response;
    }

    public void setResponse(final String response)
    {
        this.response = response;
    }
}
