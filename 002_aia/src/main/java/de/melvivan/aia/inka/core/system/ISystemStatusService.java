package de.melvivan.aia.inka.core.system;

/**
 * @param <T>
 *                 the generic type which defines the structure of the json model.
 *                 It has to extend BaseSystemStatusModel.
 *
 */
public interface ISystemStatusService<T extends BaseSystemStatusModel> {
    /**
     * Implementations fill the model; toJSON renders exactly that instance.
     */
    public T executeSystemStatus();
    public String toJSON(T model);
}
