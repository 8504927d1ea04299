/*
 * Holds a tree of named UIAttribute values that describes one UI component: its type name, a
 * public "params" object and a "private_params" object, both of which are UIObjects themselves.
 * Attributes are kept in a HashMap by name, so adding one whose name already exists replaces it.
 * Settings flow down from a parent component: the first constructor copies the parent's params,
 * applyTarget then layers in the parent's "target" and "target_<typename>" settings, and
 * addAttributes merges a "target" attribute field by field instead of replacing it. getParams and
 * getPrivateParams create an empty object on first access, so they never return null, but reading
 * through them can add attributes.
 */
package com.fenvitor.player.library.ui.engine;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class UIObject {
    private HashMap<String, UIAttribute> attributes = new HashMap<>();

    /**
     * Calls applyParentParams last, once empty params exist, so the parent's public params are
     * merged into this object's fresh params. A null parent copies nothing.
     */
    public UIObject(String typeName, UIComponent parent) {
        addAttribute(new UIAttribute("typename", typeName));
        UIObject params = new UIObject();
        UIObject privateParams = new UIObject();
        addAttribute(new UIAttribute("params", params));
        addAttribute(new UIAttribute("private_params", privateParams));

        applyParentParams(parent);
    }

    /**
     * A later entry with the same name overwrites an earlier one.
     */
    public UIObject(Collection<UIAttribute> parametersList) {
        for (UIAttribute p : parametersList) {
            attributes.put(p.getName(), p);
        }
    }

    public UIObject(UIAttribute... parameters) {
        for (UIAttribute p : parameters) {
            attributes.put(p.getName(), p);
        }
    }

    public void applyParentParams(UIComponent parent) {
        UIObject params = getParams();

        if (parent != null && params != null && parent.getParams() != null) {
            params.addAttributes(parent.getParams().getAttributes());
        }
    }

    /**
     * The parent must be non-null. Four sources are merged in order, each overwriting same-named
     * attributes from the one before: the parent's public "target", its private "target", then its
     * public and private "target_"+typename. Example: if the parent's public target sets params
     * color=red and its private target_text sets color=blue, a child whose typename is "text" ends
     * up with color=blue.
     */
    public void applyTarget(UIComponent parent){

        String typename = getAttributeStringValue("typename", null);

        addTargetParams(getParams(),getPrivateParams(),parent.getParams().getAttribute("target"));
        addTargetParams(getParams(),getPrivateParams(),parent.getPrivateParams().getAttribute("target"));

        if(typename != null){
            addTargetParams(getParams(),getPrivateParams(),parent.getParams().getAttribute("target_"+typename));
            addTargetParams(getParams(),getPrivateParams(),parent.getPrivateParams().getAttribute("target_"+typename));
        }
    }

    private void addTargetParams(UIObject params,UIObject privateParams, UIAttribute targetAttribute){
        if(targetAttribute != null){
            // The target's value must be a UIObject. Its params go into this object's params and
            // its private params into this object's private params, keeping the two apart. Calling
            // getParams on the target also creates empty containers in it when they are absent.
            UIObject target = (UIObject) targetAttribute.getValue();
            if(target.getParams() != null){
                params.addAttributes(target.getParams().getAttributes());
            }
            if(target.getPrivateParams() != null){
                privateParams.addAttributes(target.getPrivateParams().getAttributes());
            }
        }
    }

    public UIAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    public int getAttributeIntValue(String name, int defaultValue) {
        UIAttribute attribute = getAttribute(name);
        return attribute != null ? attribute.getIntValue(defaultValue) : defaultValue;
    }

    public boolean getAttributeBooleanValue(String name, boolean defaultValue) {
        UIAttribute attribute = getAttribute(name);
        // A present attribute decides the result on its own; the default applies only when the
        // name is missing.
        return attribute != null ? attribute.getBooleanValue() : defaultValue;
    }

    @Override
    public UIObject clone() {
        // Shallow copy: a new map holding the same UIAttribute instances, so nested params objects
        // stay shared with the original.
        return new UIObject(attributes.values());
    }

    public void addAttribute(UIAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    public String getAttributeStringValue(String name, String _default) {
        UIAttribute attribute = getAttribute(name);
        return attribute != null ? attribute.getStringValue(_default) : _default;
    }

    public Collection<UIAttribute> getAttributes() {
        // Returns the map's live values view, not a copy, so later additions to this object show
        // up in it.
        return attributes.values();

    }

    public void addAttributes(Collection<UIAttribute> _attributes) {
        for (UIAttribute attribute : _attributes) {
            // A "target" is merged rather than replaced, so settings from several sources build up
            // in one target object.
            if (attribute.getName().equals("target")) {
                UIObject myTarget = null;
                if (getAttribute("target") != null) {
                    myTarget = (UIObject) getAttribute("target").getValue();
                }

                // When no target exists yet, copies the incoming typename and the contents of its
                // params and private params into a new UIObject. Later merges into this object's
                // target therefore leave the source's target untouched. A null incoming target
                // adds nothing.
                if(myTarget == null){
                    myTarget = new UIObject();
                    UIObject target = (UIObject) attribute.getValue();
                    if(target != null){
                        if(target.getAttribute("typename") != null) {
                            myTarget.addAttribute(new UIAttribute("typename", target.getAttribute("typename").getValue()));
                        }
                        myTarget.getParams().addAttributes(target.getParams().getAttributes());
                        myTarget.getPrivateParams().addAttributes(target.getPrivateParams().getAttributes());

                        addAttribute(new UIAttribute("target", myTarget));
                    }
                }else {
                    // An existing target is updated in place: its typename and any same-named
                    // params are overwritten by the incoming values, private params before public
                    // ones. Any other object that shares this target instance, such as a clone,
                    // sees the change.
                    UIObject target = (UIObject) attribute.getValue();
                    if (target.getAttribute("typename") != null) {
                        myTarget.addAttribute(target.getAttribute("typename"));
                    }
                    myTarget.getPrivateParams().addAttributes(target.getPrivateParams().getAttributes());
                    myTarget.getParams().addAttributes(target.getParams().getAttributes());
                }
            } else {
                addAttribute(attribute);
            }
        }
    }

    public UIObject getParams() {
        // Creates and stores an empty params object on first access, so the result is never null
        // and later calls return the same instance.
        UIAttribute params = getAttribute("params");
        if (params != null) {
            return (UIObject) params.getValue();
        }
        params = new UIAttribute("params", new UIObject());
        addAttribute(params);
        return (UIObject) params.getValue();
    }

    public UIObject getPrivateParams() {
        UIAttribute params = getAttribute("private_params");
        if (params != null) {
            return (UIObject) params.getValue();
        }
        params = new UIAttribute("private_params", new UIObject());
        addAttribute(params);
        return (UIObject) params.getValue();
    }

    public UIAttribute getParamAttribute(String name) {
        // Private params take precedence, so a name present in both returns the private attribute.
        // Both lookups may create empty containers as a side effect.
        UIAttribute attribute = getPrivateParams().getAttribute(name);

        if (attribute == null){
            attribute = getParams().getAttribute(name);
        }

        return attribute;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UIObject) {
            UIObject uiObject = (UIObject) obj;

            // Compares attribute names and values through the values' own equals, independent of
            // map order. The size check first rules out one side having extra names.
            if(uiObject.getAttributes().size() != getAttributes().size()){
                return false;
            }

            for(UIAttribute attribute : getAttributes()){
                UIAttribute otherAttribute = uiObject.getAttribute(attribute.getName());
                if(otherAttribute == null || ! otherAttribute.getValue().equals(attribute.getValue())) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
