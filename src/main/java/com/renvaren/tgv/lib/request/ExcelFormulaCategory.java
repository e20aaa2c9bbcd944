package com.renvaren.tgv.lib.request;

/**
 * A category of Excel formulas: its title, and each formula with its description.
 */
public class ExcelFormulaCategory
{
    private final String title;
    private final String[] formulas;
    private final String[] descriptions;

    public ExcelFormulaCategory(final String title, final String[] formulas, final String[] descriptions)
    {
        this.title = title;
        this.formulas = formulas != null ? formulas : new String[0];
        this.descriptions = descriptions != null ? descriptions : new String[0];
    }

    public String getTitle()
    {
        return title;
    }

    public int getSize()
    {
        return formulas.length;
    }

    public String getFormula(final int index)
    {
        return formulas[index];
    }

    /**
     * @return The description of the formula, or an empty string if it has none.
     */
    public String getDescription(final int index)
    {
        return index < descriptions.length ? descriptions[index] : "";
    }
}
