package com.mirevo.webreport;

import java.awt.Color;
import java.util.Collection;

/**
 * <code>Property</code> is the object representation of a property change. Or, in other words, the object
 * acts as a memento of a property change action. It has operations for checking making and checking property changing.
 * To maintain the control over property changing, this extreme general interface is decided.
 */
public interface Property extends ResultObject {
    /**
     * Returns the new value for this property change event.
     * @return the new value of the object being changed.
     */
    Object getValue();

    /**
     * Returns the new value as boolean.
     * @return the new value as boolean
     */
    boolean booleanValue();

    /**
     * Returns the new value as int.
     * @return the new value as int.
     */
    int intValue();

    /**
     * Returns the new value as double.
     * @return the new value as double.
     */
    double doubleValue();

    /**
     * Returns the new value as <code>String</code>.
     * @return java.lang.String
     */
    String stringValue();

    /**
     * Returns the new value as <code>Color</code>.
     * @return java.awt.Color
     */
    Color colorValue();

    /**
     * Sets the property to a new value.
     * @param newValue The new value to set
     */
    void setValue(Object newValue);

    /**
     * Gets the name of this property.
     * @return The name of this property
     */
    String getName();

    /**
     * Gets the string value of this property.
     * @return The value as a string
     */
    String getStringValue();

    /**
     * Gets the name of component this property changing is changing depending on.
     * @return The component name
     */
    String getComponentName();

    /**
     * Gets the component type this property changing is changing depending on.
     * @return The component type
     */
    String getComponentType();

    /**
     * Gets the type of the new value of this property changing is changing depending on.
     * @return The value type
     */
    int getType();

    /**
     * Checks if this property value has been disabled.
     * @return <code>true</code> if this property value has been disabled, else <code>false</code>
     */
    boolean isDisabled();

    /**
     * Checks if this property value has check flag.
     * @return This property value's check flag
     */
    String checkedFlag();

    /**
     * Checks if this property value has disabled flag
     * @return This property value's disabled flag
     */
    String disabledFlag();

    /**
     * Checks whether this property value can be changed by other property value.
     * @return <code>true</code> if this property's value change flag is true, else false
     */
    boolean canChangeByOther();

    /**
     * Checks whether this property value has been changed by other property value.
     * @return <code>true</code> if this property value has been changed by other property value, else false
     */
    boolean isChangedByOther();

    /**
     * Gets type of other property that this property depends on.
     * @return Type of other property that this property depends on
     */
    int getOtherType();

    /**
     * Checks if this property is a parent property.
     * @return If this property is a parent property
     */
    boolean isParentProperty();

    /**
     * Checks if this property is a child property. getChild is meaningful only when this returns
     * true.
     */
    boolean isChildProperty();

    /**
     * Gets the parent property name. The only meaningful case, of course, is that <code>isParentProperty</code> return
     * true.
     * @return This property's parent property's name.
     */
    String getParent();

    /**
     * Gets the child property name. The only meaningful case, of course, is that <code>isChildProperty</code> return
     * true.
     * @return This property's child property's name.
     */
    String getChild();

    /**
     * Checks if change this property will change.
     * @return If changing this property will change rendering
     */
    boolean isRenderProperty();

    /**
     * Checks if this property will make OLE colose.
     * @return If this property will make OLE colose
     */
    boolean isOLEControlProperty();

    /**
     * If the property is enumeration type, get the prossible value set.
     * @return The prossible enum value set
     */
    public Collection getEnumerationSet();

    /**
     * Clones this object.
     * @return the Property For This
     */
    public Property cloneIt();

    public final static int TRANSPARENT = 0;
}
