package com.fenbetia;

import java.util.List;

/** 
 * Abstraction for cellular network providers. If no provider has been set,
 * a default adapter is created.
 **/
public abstract class CellAdapter extends ObservableBase {

    /**
     * the default cell adapter.
     */
    public static final CellAdapter NULL_CELL_ADAPTER = new NullCellAdapterImpl();
    // the singleton cell adapter
    private static CellAdapter provider = null;

    /**
     * Set the cellular network location provider. This provider overrides the
     * default provider.
     *
     * @param    cellProvider    the provider used to create adapters. Passing
     * in <i>null</i> reverts to the default adapter. 
     **/
    public static void setProvider(CellAdapter cellProvider)
    {
        provider = cellProvider;
    }

    /*
     * create an adapter from the current provider
     */
    protected abstract CellAdapter createAdapter(StringProvider stringProvider) throws LocationRuntimeException;
    
    /**
     * Produce an available cellular network location provider. If no provider
     * has been set by {@link #setProvider(CellAdapter)}, this function obtains
     * the default cellular network location provider.
     *
     * @return the cellular network location provider. This function
     * does not start the provider.
     **/
    public static CellAdapter create(final StringProvider stringProvider) throws LocationRuntimeException {
        return (provider == null) ? (DefaultCellAdapterFactory.createAdapter(stringProvider)) : (provider.createAdapter(stringProvider));
    }

    /**
     * Sets the neighboring cells.
     *
     * @param    cellRecords    all of the neighboring cells
     **/
    public abstract void setCells(final List<CellRecord> cellRecords);

    /**
     * Tests whether the CellAdapter is available.
     *
     * @return true if this CellAdapter is available.
     **/
    public abstract boolean isAvailable();

    /**
     * Set whether the cell provider should be enabled.
     *
     * @param    enable    if true, the cell provider should be enabled.
     * @return true if the value is replaced, false otherwise.
     * 
     **/
    public abstract boolean updateEnabled(final boolean enable);

    /**
     * Start the cell location provider.
     *
     * @throws LocationRuntimeException when the provider cannot be started.
     **/
    public abstract void start() throws LocationRuntimeException;
    
    /**
     * Stop the CellAdapter
     **/
    public abstract void stop();

    /**
     * Description of the cell location provider.
     **/
    public abstract String getDescription();
}
