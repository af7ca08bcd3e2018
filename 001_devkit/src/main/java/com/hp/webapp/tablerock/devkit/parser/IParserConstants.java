/*
 * Holds the tag names, attribute names and version threshold shared by the parser handlers that
 * implement this interface. Interface fields are implicitly public, static and final, so
 * implementers use them unqualified.
 */
package com.hp.webapp.tablerock.devkit.parser;

public interface IParserConstants {
    /**
     * kNewValue and kNewObject hold the same strings as kValue and kObject, so an equals test on
     * the tag name cannot tell them apart.
     */
    static final String kRootTag = "DeviceDefinition",
                  kFileFormat = "FileFormat",
                  kModelList = "ModelList",
                  kModel = "Model",
                  kDependencyList = "DependencyList",
                  kDependency = "Dependency",
                  kComponent = "Component",
                  kConstructorList = "ConstructorList",
                  kConnectionList = "ConnectionList",
                  kConnection = "Connection",
                  kValueList = "ValueList",
                  kValue = "Value",
                  kObjectList = "ObjectList",
                  kObject = "Object",
                  kDataType = "dataType",
                  kNameAttr = "name",
                  kClassName = "ClassName",
                  kParameterList = "ParameterList",
                  kNewValue = "Value",
                  kNewObject = "Object",
                  kUseObject = "UseObject",
                  kServletContext = "ServletContext",
                  kClassNameAttr = "className",
                  kAliasList = "AliasList",
                  kAlias = "Alias",
                  kUseContext = "UseContext";

    static final String kRootDispatch = "DispatchDefinition",
                       kFormat        = "Format",
                       kVersion       = "Version";

    static final String kDeviceDef         = "Device Definition",
                        kClientDef         = "Client Definition",
                        kClientRoot = "ClientDefinition";

    /**
     * FileFormatHandler rejects any parsed Version below this value. Because both sides are
     * floats, "1.1" compares equal and is accepted.
     */
    static final float  kfSupportedVersion = 1.1f;

    // Mapping system
    static final String kPmlRootTag  = "PmlObject";
    /**
     * DeviceObjectsHandler accepts either of these two names as the root of an object document.
     */
    static final String kSnmpRootTag = "SnmpObject";
    /**
     * This is the root tag for DeviceMapHandler. Inside it, sections are named RegularMappings and
     * DynamicMappings, while object documents use Regular and Dynamic.
     */
    static final String kMapRootTag  = "MapDefinition";

    static final String kAccessType = "access",
                        kSyntaxType = "syntax",
                        kOid        = "oid";

    // Printer Definition (extension to DeviceDefinition)
    static final String kRegular = "Regular",
                        kRegularMapping = "RegularMappings",
                        kDynamic = "Dynamic",
                        kDynamicMapping = "DynamicMappings",
                        kMappings = "Mappings";

}
