<#import "scpd.ftl" as s>
<?xml version="1.0" encoding="utf-8"?>
<scpd xmlns="urn:schemas-upnp-org:service-1-0">
<specVersion><major>1</major><minor>0</minor></specVersion>
<actionList>
<@s.action "GetSearchCapabilities" "out SearchCaps SearchCapabilities"/>
<@s.action "GetSortCapabilities" "out SortCaps SortCapabilities"/>
<@s.action "GetSystemUpdateID" "out Id SystemUpdateID"/>
<@s.action "Browse" "in ObjectID A_ARG_TYPE_ObjectID" "in BrowseFlag A_ARG_TYPE_BrowseFlag" "in Filter A_ARG_TYPE_Filter"
  "in StartingIndex A_ARG_TYPE_Index" "in RequestedCount A_ARG_TYPE_Count" "in SortCriteria A_ARG_TYPE_SortCriteria"
  "out Result A_ARG_TYPE_Result" "out NumberReturned A_ARG_TYPE_Count" "out TotalMatches A_ARG_TYPE_Count" "out UpdateID A_ARG_TYPE_UpdateID"/>
<@s.action "Search" "in ContainerID A_ARG_TYPE_ObjectID" "in SearchCriteria A_ARG_TYPE_SearchCriteria" "in Filter A_ARG_TYPE_Filter"
  "in StartingIndex A_ARG_TYPE_Index" "in RequestedCount A_ARG_TYPE_Count" "in SortCriteria A_ARG_TYPE_SortCriteria"
  "out Result A_ARG_TYPE_Result" "out NumberReturned A_ARG_TYPE_Count" "out TotalMatches A_ARG_TYPE_Count" "out UpdateID A_ARG_TYPE_UpdateID"/>
<@s.action "CreateObject" "in ContainerID A_ARG_TYPE_ObjectID" "in Elements A_ARG_TYPE_Result" "out ObjectID A_ARG_TYPE_ObjectID" "out Result A_ARG_TYPE_Result"/>
<@s.action "DestroyObject" "in ObjectID A_ARG_TYPE_ObjectID"/>
<@s.action "ImportResource" "in SourceURI A_ARG_TYPE_URI" "in DestinationURI A_ARG_TYPE_URI" "out TransferID A_ARG_TYPE_TransferID"/>
<@s.action "ExportResource" "in SourceURI A_ARG_TYPE_URI" "in DestinationURI A_ARG_TYPE_URI" "out TransferID A_ARG_TYPE_TransferID"/>
<@s.action "StopTransferResource" "in TransferID A_ARG_TYPE_TransferID"/>
<@s.action "GetTransferProgress" "in TransferID A_ARG_TYPE_TransferID" "out TransferStatus A_ARG_TYPE_TransferStatus"
  "out TransferLength A_ARG_TYPE_TransferLength" "out TransferTotal A_ARG_TYPE_TransferTotal"/>
</actionList>
<serviceStateTable>
<@s.var "SearchCapabilities" "string" "no"/>
<@s.var "SortCapabilities" "string" "no"/>
<@s.var "SystemUpdateID" "ui4" "yes"/>
<@s.var "ContainerUpdateIDs" "string" "yes"/>
<@s.var "TransferIDs" "string" "yes"/>
<@s.var "A_ARG_TYPE_ObjectID" "string" "no"/>
<@s.var "A_ARG_TYPE_Result" "string" "no"/>
<@s.var "A_ARG_TYPE_SearchCriteria" "string" "no"/>
<@s.var "A_ARG_TYPE_BrowseFlag" "string" "no" "BrowseMetadata" "BrowseDirectChildren"/>
<@s.var "A_ARG_TYPE_Filter" "string" "no"/>
<@s.var "A_ARG_TYPE_SortCriteria" "string" "no"/>
<@s.var "A_ARG_TYPE_Index" "ui4" "no"/>
<@s.var "A_ARG_TYPE_Count" "ui4" "no"/>
<@s.var "A_ARG_TYPE_UpdateID" "ui4" "no"/>
<@s.var "A_ARG_TYPE_URI" "uri" "no"/>
<@s.var "A_ARG_TYPE_TransferID" "ui4" "no"/>
<@s.var "A_ARG_TYPE_TransferStatus" "string" "no" "COMPLETED" "ERROR" "IN_PROGRESS" "STOPPED"/>
<@s.var "A_ARG_TYPE_TransferLength" "string" "no"/>
<@s.var "A_ARG_TYPE_TransferTotal" "string" "no"/>
</serviceStateTable>
</scpd>
